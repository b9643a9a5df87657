/*
 * Builds XML request strings for the carpool server and parses its XML replies into trip beans.
 * Request builders append tags in a fixed order and pass user text through escapeXml. They add the
 * token from Session and hand the string to ApiManager's shared instance, returning its
 * ApiResponse. Parsers use a DOM DocumentBuilder, visit only Element children and match tag names
 * case-insensitively. Text becomes numbers through ParseUtils fallbacks, so a malformed value
 * yields the fallback instead of an error. parseNoteList hands each route element to parseRoute,
 * which fills the same trip and route objects.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.bean.UserInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class CarPoolXml {

    /**
     * Builds a post request with the session token, the escaped message content and the escaped
     * target uid.
     */
    public static ApiResponse sendMessage(String uid, String content) {
        StringBuilder request = new StringBuilder();
        request.append("<?xml version='1.0' encoding='utf-8'?>");
        request.append("<request  name='message.ajax_send_request' method='post'>");
        request.append("<token>").append(Session.getToken()).append("</token>");
        request.append("<content>").append(escapeXml(content)).append("</content>");
        request.append("<uid>").append(escapeXml(uid)).append("</uid>");
        request.append("</request>");
        return ApiManager.getInstance().request(request.toString());
    }

    /**
     * Replaces the five XML special characters with entity references and copies every other
     * character; a null value becomes the text "null" through String.valueOf. Example: a<b&c
     * becomes a&lt;b&amp;c.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 将sourceXml解析成行程列表；没有子节点或解析失败时返回null
     */
    public static ArrayList parseNoteList(String sourceXml, boolean commonUse) {
        ArrayList list = new ArrayList();
        // Null or empty input gives an empty list rather than null, so callers must handle both an
        // empty list and null.
        if (sourceXml == null || "".equals(sourceXml)) {
            return list;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(sourceXml)));
            Element element = doc.getDocumentElement();
            NodeList tripNodes = element.getChildNodes();
            if (tripNodes == null || tripNodes.getLength() <= 0) {
                return null;
            }
            for (int i = 0; i < tripNodes.getLength(); i++) {
                // Whitespace between tags shows up as non-Element nodes, which this loop and every
                // loop below skip.
                if (!(tripNodes.item(i) instanceof Element)) {
                    continue;
                }
                Element tripNode = (Element) tripNodes.item(i);
                CarPoolTrip trip = new CarPoolTrip();
                trip.setCommonUse(commonUse);
                // Each trip gets its own UserInfo before its properties are read, so the uid tag
                // and the user element both write into the same object.
                UserInfo user = new UserInfo();
                trip.user = user;
                NodeList propertyNodes = tripNode.getChildNodes();
                if (propertyNodes == null || propertyNodes.getLength() <= 0) {
                    // A trip element with no children is skipped and never added to the list.
                    continue;
                }
                for (int j = 0; j < propertyNodes.getLength(); j++) {
                    if (!(propertyNodes.item(j) instanceof Element)) {
                        continue;
                    }
                    Element propertyNode = (Element) propertyNodes.item(j);
                    if ("id".equalsIgnoreCase(propertyNode.getNodeName())) {
                        // A missing or unparseable id falls back to -1.
                        trip.setId(ParseUtils.parseIntOr(XmlUtils.getNodeText(propertyNode), -1));
                    } else if ("uid".equalsIgnoreCase(propertyNode.getNodeName())) {
                        user.setId(ParseUtils.parseIntOr(XmlUtils.getNodeText(propertyNode), -1));
                    } else if ("start".equalsIgnoreCase(propertyNode.getNodeName())) {
                        trip.distance = ParseUtils.parseDoubleOr(XmlUtils.getNodeText(propertyNode), 0);
                    } else if ("end".equalsIgnoreCase(propertyNode.getNodeName())) {
                        trip.rating = ParseUtils.parseDoubleOr(XmlUtils.getNodeText(propertyNode), 0);
                    } else if ("validity".equalsIgnoreCase(propertyNode.getNodeName())) {
                        // validity falls back to 30 when it is missing or unparseable.
                        trip.validity = ParseUtils.parseIntOr(XmlUtils.getNodeText(propertyNode), 30);
                    } else if ("route".equalsIgnoreCase(propertyNode.getNodeName())) {
                        parseRoute(propertyNode, trip);
                    } else if ("user".equalsIgnoreCase(propertyNode.getNodeName())) {
                        NodeList userPropertyNodes = propertyNode.getChildNodes();
                        if (userPropertyNodes != null && userPropertyNodes.getLength() > 0) {
                            // When a trip has both a uid tag and a user element, whichever comes
                            // later in the document decides the user id.
                            user.setId(ParseUtils.parseIntOr(XmlUtils.getChildText(propertyNode, "user_id"), -1));
                            user.setName(XmlUtils.getChildText(propertyNode, "nick"));
                            user.setGender(XmlUtils.getChildText(propertyNode, "gender"));
                            user.coFriendCount = ParseUtils.parseIntOr(XmlUtils.getChildText(propertyNode, "firend_count"), 0);
                            user.score = ParseUtils.parseIntOr(XmlUtils.getChildText(propertyNode, "total"), 0);
                            user.contact = XmlUtils.getChildText(propertyNode, "mobile");
                        }
                    } else if ("dot".equalsIgnoreCase(propertyNode.getNodeName())) {
                        ArrayList points = new ArrayList();
                        NodeList dotChildrenNodes = propertyNode.getChildNodes();
                        if (dotChildrenNodes != null && dotChildrenNodes.getLength() > 0) {
                            Route route = trip.getRoute();
                            if (route == null) {
                                route = new Route();
                                trip.setRoute(route);
                            }
                            // The dot element yields exactly two points, start from x1/y1 and end
                            // from x2/y2. y maps to latitude and x to longitude, and any missing
                            // coordinate becomes -1.
                            RoutePoint startPoint = new RoutePoint();
                            RoutePoint endPoint = new RoutePoint();
                            startPoint.setLatitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(propertyNode, "y1"), -1));
                            startPoint.setLongitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(propertyNode, "x1"), -1));
                            endPoint.setLatitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(propertyNode, "y2"), -1));
                            endPoint.setLongitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(propertyNode, "x2"), -1));
                            points.add(startPoint);
                            points.add(endPoint);
                            route.setPoints(points);
                        }

                    }
                }
                // A trip is added even if none of its child tags matched a known name.
                list.add(trip);
            }
        } catch (Exception e) {
            Log.e("[CarPoolDBA]", "[parseCommonUseXml]xml=" + sourceXml, e);
            // Any exception discards the trips parsed so far and returns null.
            return null;
        }
        return list;
    }

    private static void parseRoute(Element routeNode, CarPoolTrip trip) {

        // A route element with no children returns before any route is created, leaving the trip
        // unchanged. Otherwise the trip's existing route is reused or a new one is attached.
        NodeList routeProperties = routeNode.getChildNodes();
        if (routeProperties == null || routeProperties.getLength() <= 0) {
            return;
        }
        Route route = trip.getRoute();
        if (route == null) {
            route = new Route();
            trip.setRoute(route);
        }
        for (int k = 0; k < routeProperties.getLength(); k++) {
            if (!(routeProperties.item(k) instanceof Element)) {
                continue;
            }
            Element routePropertyNode = (Element) routeProperties.item(k);
            if ("route_id".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                route.setId(ParseUtils.parseIntOr(XmlUtils.getNodeText(routePropertyNode), -1));
            } else if ("name".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                // name sets the trip's name, while line_name below sets the route's name.
                trip.setName(XmlUtils.getNodeText(routePropertyNode));
            } else if ("line_name".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                route.setName(XmlUtils.getNodeText(routePropertyNode));
            } else if ("mobile".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                // The mobile tag is read into comment; addNote sends comment back under the same
                // tag.
                trip.comment = XmlUtils.getNodeText(routePropertyNode);
            } else if ("expire".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                trip.leaveTimeStr = XmlUtils.getNodeText(routePropertyNode);
            } else if ("leave_time".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                // A missing or unparseable leave_time falls back to the current time at the moment
                // of parsing.
                trip.setLeaveTime(ParseUtils.parseDateOr(XmlUtils.getNodeText(routePropertyNode), new Date()));
            } else if ("idtype".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                trip.setPoolType(XmlUtils.getNodeText(routePropertyNode));
            } else if ("car_info".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                trip.setWhatCar(XmlUtils.getNodeText(routePropertyNode));
            } else if ("passsite".equalsIgnoreCase(routePropertyNode.getNodeName())) {
                NodeList routePointList = routePropertyNode.getChildNodes();
                if (routePointList != null && routePointList.getLength() > 0) {
                    for (int l = 0; l < routePointList.getLength(); l++) {
                        if (!(routePointList.item(l) instanceof Element)) {
                            continue;
                        }
                        Element routePointNode = (Element) routePointList.item(l);
                        // Each passsite child becomes a point whose address copies its name. y is
                        // read as latitude and x as longitude, and missing numbers become -1.
                        // Points are appended to the route's list in document order.
                        RoutePoint routePoint = new RoutePoint();
                        routePoint.setId(ParseUtils.parseIntOr(XmlUtils.getChildText(routePointNode, "id"), -1));
                        routePoint.setName(XmlUtils.getChildText(routePointNode, "name"));
                        routePoint.setAddress(routePoint.getName());
                        routePoint.setWeight(ParseUtils.parseIntOr(XmlUtils.getChildText(routePointNode, "weight"), -1));
                        routePoint.setLatitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(routePointNode, "y"), -1));
                        routePoint.setLongitude(ParseUtils.parseDoubleOr(XmlUtils.getChildText(routePointNode, "x"), -1));
                        routePoint.markStart();
                        route.getPoints().add(routePoint);
                    }
                }
            }
        }
    }

    /**
     * 解析id
     */
    public static int parseId(String sourceXml) {
        // Returns the value of the first id child of the root. Empty input, no id child,
        // unparseable text and parse errors all give -1.
        if (sourceXml == null || "".equals(sourceXml)) {
            return -1;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(sourceXml)));
            NodeList nodeList = doc.getDocumentElement().getChildNodes();
            if (nodeList != null && nodeList.getLength() > 0) {
                for (int k = 0; k < nodeList.getLength(); k++) {
                    if (!(nodeList.item(k) instanceof Element)) {
                        continue;
                    }
                    Element element = (Element) nodeList.item(k);
                    if ("id".equalsIgnoreCase(element.getNodeName())) {
                        return ParseUtils.parseIntOr(XmlUtils.getNodeText(element), -1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("[CarPoolDBA]", "[parseCommonUseXml]xml=" + sourceXml, e);
            return -1;
        }
        return -1;
    }

    /**
     * 解析master和passenger的值
     */
    public static int[] parseTradeCounts(String sourceXml) {
        // Empty input, a root with no children and a parse error give null. Any root with children
        // returns an array, even when neither tag is present.
        if (sourceXml == null || "".equals(sourceXml)) {
            return null;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(sourceXml)));
            NodeList nodeList = doc.getDocumentElement().getChildNodes();
            if (nodeList != null && nodeList.getLength() > 0) {
                // counts[0] holds master and counts[1] holds passenger; an absent tag leaves 0 and
                // a repeated tag overwrites. Example: a root holding only <master>3</master> gives
                // {3, 0}.
                int[] counts = new int[2];
                for (int k = 0; k < nodeList.getLength(); k++) {
                    if (!(nodeList.item(k) instanceof Element)) {
                        continue;
                    }
                    Element element = (Element) nodeList.item(k);
                    if ("master".equalsIgnoreCase(element.getNodeName())) {
                        counts[0] = ParseUtils.parseIntOr(XmlUtils.getNodeText(element), 0);
                    } else if ("passenger".equalsIgnoreCase(element.getNodeName())) {
                        counts[1] = ParseUtils.parseIntOr(XmlUtils.getNodeText(element), 0);
                    }
                }
                return counts;
            }
        } catch (Exception e) {
            Log.e("[CarPoolDBA]", "[parseCommonUseXml]xml=" + sourceXml, e);
        }
        return null;
    }

    public static ApiResponse addNote(CarPoolTrip trip, boolean refresh) {
        StringBuilder request = new StringBuilder();
        request.append("<?xml version='1.0' encoding='utf-8'?>");
        request.append("<request  name='note.entry' method='get'>");
        request.append("<ac>addNoteFromPhone</ac>");
        request.append("<token>").append(Session.getToken()).append("</token>");
        request.append("<userType>").append(escapeXml(trip.getPoolType())).append("</userType>");
        // nid is sent only when refresh is false and the trip already has a positive id. A
        // refresh, or a trip with id 0 or less, omits it.
        if (!refresh && trip.getId() > 0) {
            request.append("<nid>").append(trip.getId()).append("</nid>");
        }
        // The trip must have a route; a null route throws here.
        Route route = trip.getRoute();
        ArrayList points = route.getPoints();
        // Points are numbered from 1 in list order, and each gives a name, its longitude as
        // passsitexN and its latitude as passsiteyN. Two points therefore produce passsite1
        // through passsitey2, matching the x/y reading in parseRoute.
        for (int i = 1; i <= points.size(); i++) {
            RoutePoint point = (RoutePoint) points.get(i - 1);
            request.append("<passsite").append(i).append(">").append(escapeXml(point.getName())).append("</passsite").append(i).append(">");
            request.append("<passsitex").append(i).append(">").append(point.getLongitude()).append("</passsitex").append(i).append(">");
            request.append("<passsitey").append(i).append(">").append(point.getLatitude()).append("</passsitey").append(i).append(">");
        }
        request.append("<leave_time>").append(ParseUtils.formatDate(trip.getLeaveTime())).append("</leave_time>");
        request.append("<price>0</price>");
        request.append("<float_time>60</float_time>");
        request.append("<float_distance>1000</float_distance>");
        request.append("<carries>2</carries>");
        request.append("<rate>2</rate>");
        request.append("<license>60</license>");

        // normal is 1 when the trip is selected, otherwise 0.
        request.append("<normal>").append(trip.isSelected() ? 1 : 0).append("</normal>");
        request.append("<name>").append(escapeXml(trip.getName())).append("</name>");
        request.append("<validity>").append(trip.validity).append("</validity>");
        // The car description is sent under both add_info and car_info.
        request.append("<add_info>").append(escapeXml(trip.getWhatCar())).append("</add_info>");
        request.append("<car_info>").append(escapeXml(trip.getWhatCar())).append("</car_info>");
        request.append("<mobile>").append(escapeXml(trip.comment)).append("</mobile>");
        request.append("</request>");

        return ApiManager.getInstance().request(request.toString());
    }

}
