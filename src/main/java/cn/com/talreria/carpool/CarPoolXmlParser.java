/*
 * Turns XML server responses into CarPoolTrip objects using the JDK DOM parser. parseCarPool reads
 * one trip from the first data element. parseCarPoolList reads every element child of the root as
 * a trip, taking id and uid directly and handing each route child to parseCarPoolElement. Both
 * element parsers fill the trip and its Route in place, creating the route if it is absent, and
 * append one RoutePoint per element child of passsite. Tag names are matched case-insensitively
 * and unknown tags are skipped.
 */
package cn.com.talreria.carpool;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.UserInfo;

public final class CarPoolXmlParser {
	/**
	 * Returns null when the XML cannot be parsed or holds no data element. Otherwise only the
	 * first data element is read, including its add_info note, and any later ones are ignored.
	 */
	public static CarPoolTrip parseCarPool(final String xml) {
		CarPoolTrip pool = new CarPoolTrip();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			InputSource input = new InputSource(new StringReader(xml));
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(input);
			NodeList list = doc.getElementsByTagName("data");

			if (list != null && list.getLength() > 0) {
				parseCarPoolElementWithAddInfo((Element) list.item(0), pool);
			} else {
				pool = null;
			}
		} catch (Exception e) {
			pool = null;
		}

		return pool;
	}

	/**
	 * Replaces the contents of poolList with one trip per element child of the document's first
	 * node. Null or empty input leaves the caller's list as it was, and so does a failure before
	 * the list is cleared. A failure after clearing leaves the trips added so far.
	 */
	public static void parseCarPoolList(String xml, ArrayList poolList) {
		if (xml != null && !"".equals(xml)) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource input = new InputSource(new StringReader(xml));
				Document doc = builder.parse(input);
				// If the first child is not the root element, it has no children and nothing is
				// read.
				Node ele = doc.getFirstChild();
				NodeList list = ele.getChildNodes();
				if (list != null && list.getLength() > 0) {
					poolList.clear();
					CarPoolTrip pool;
					int size = list.getLength();
					NodeList n;
					int count;
					for (int i = 0; i < size; ++i) {
						// Text nodes, such as whitespace between trip elements, are skipped.
						if (!(list.item(i) instanceof Element)) {
							continue;
						}
						pool = new CarPoolTrip();
						pool.user = new UserInfo();
						n = list.item(i).getChildNodes();
						count = n.getLength();
						for (int j = 0; j < count; ++j) {
							if (n.item(j).getNodeName().equals("route")) {
								parseCarPoolElement((Element) n.item(j), pool);
							}

							else if (n.item(j).getNodeName().equals("id")) {
								// id and uid take their first child's text. An empty element has
								// no child and throws, which ends the whole list parse.
								pool.setId(ParseUtils.parseIntOr(n.item(j)
										.getFirstChild().getNodeValue()
										.toString(), -1));
							} else if (n.item(j).getNodeName().equals("uid")) {
								String s = n.item(j).getFirstChild()
										.getNodeValue().toString();
								pool.user
										.setId(ParseUtils.parseIntOr(s, -1));
							}
						}
						poolList.add(pool);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Fills the trip from the children of a route element. Unlike the add_info variant, it stores
	 * the expire text in leaveTimeStr and ignores add_info. Once the element has any child node,
	 * the trip is marked as common use.
	 */
	private static void parseCarPoolElement(final Element element,
			final CarPoolTrip pool) {

		NodeList list = element.getChildNodes();
		if (list != null && list.getLength() > 0) {
			Route route = pool.getRoute();
			if (route == null) {
				route = new Route();
				pool.setRoute(route);
			}

			RoutePoint point;
			Element ele;
			for (int i = 0; i < list.getLength(); ++i) {
				if (!(list.item(i) instanceof Element)) {
					continue;
				}
				ele = (Element) list.item(i);
				// -1 is the fallback given for route_id.
				if ("route_id".equalsIgnoreCase(ele.getNodeName())) {
					route.setId(ParseUtils.parseIntOr(
							XmlUtils.getNodeText(ele), -1));
				} else if ("name".equalsIgnoreCase(ele.getNodeName())) {
					pool.setName(XmlUtils.getNodeText(ele));
				} else if ("line_name".equalsIgnoreCase(ele.getNodeName())) {
					route.setName(XmlUtils.getNodeText(ele));
				} else if ("expire".equalsIgnoreCase(ele.getNodeName())) {
					pool.leaveTimeStr = XmlUtils.getNodeText(ele);
				} else if ("leave_time".equalsIgnoreCase(ele.getNodeName())) {
					pool.setLeaveTime(ParseUtils.parseDateOr(
							XmlUtils.getNodeText(ele), new Date()));
				} else if ("idtype".equalsIgnoreCase(ele.getNodeName())) {
					pool.setPoolType(XmlUtils.getNodeText(ele));
				} else if ("car_info".equalsIgnoreCase(ele.getNodeName())) {
					pool.setWhatCar(XmlUtils.getNodeText(ele));
				} else if ("passsite".equalsIgnoreCase(ele.getNodeName())) {
					NodeList n = ele.getChildNodes();
					if (n != null && n.getLength() > 0) {
						for (int j = 0; j < n.getLength(); ++j) {
							if (!(n.item(j) instanceof Element)) {
								continue;
							}
							// Reassigning ele does not disturb the outer loop, which reads
							// list.item(i) again on each pass.
							ele = (Element) n.item(j);
							point = new RoutePoint();
							point.setId(ParseUtils.parseIntOr(
									XmlUtils.getChildText(ele, "id"), -1));
							point.setName(XmlUtils.getChildText(ele, "name"));
							point.setWeight(ParseUtils.parseIntOr(
									XmlUtils.getChildText(ele, "weight"), -1));
							point.setLatitude(ParseUtils.parseDoubleOr(
									XmlUtils.getChildText(ele, "y"), -1));
							point.setLongitude(ParseUtils.parseDoubleOr(
									XmlUtils.getChildText(ele, "x"), -1));
							point.markStart();
							// Points are appended to whatever the route already holds.
							route.getPoints().add(point);
						}
					}
				}
			}

			pool.setCommonUse(true);
		}
	}

	/**
	 * Works like parseCarPoolElement, except that add_info becomes the trip's note and expire is
	 * not read.
	 */
	private static void parseCarPoolElementWithAddInfo(final Element element,
			final CarPoolTrip pool) {

		NodeList list = element.getChildNodes();
		if (list != null && list.getLength() > 0) {
			Route route = pool.getRoute();
			if (route == null) {
				route = new Route();
				pool.setRoute(route);
			}

			RoutePoint point;
			Element ele;
			for (int i = 0; i < list.getLength(); ++i) {
				if (!(list.item(i) instanceof Element)) {
					continue;
				}
				ele = (Element) list.item(i);
				if ("route_id".equalsIgnoreCase(ele.getNodeName())) {
					route.setId(ParseUtils.parseIntOr(
							XmlUtils.getNodeText(ele), -1));
				} else if ("name".equalsIgnoreCase(ele.getNodeName())) {
					pool.setName(XmlUtils.getNodeText(ele));
				} else if ("line_name".equalsIgnoreCase(ele.getNodeName())) {
					route.setName(XmlUtils.getNodeText(ele));
				} else if ("add_info".equalsIgnoreCase(ele.getNodeName())) {
					pool.setNote(XmlUtils.getNodeText(ele));
				} else if ("leave_time".equalsIgnoreCase(ele.getNodeName())) {
					pool.setLeaveTime(ParseUtils.parseDateOr(
							XmlUtils.getNodeText(ele), new Date()));
				} else if ("idtype".equalsIgnoreCase(ele.getNodeName())) {
					pool.setPoolType(XmlUtils.getNodeText(ele));
				} else if ("car_info".equalsIgnoreCase(ele.getNodeName())) {
					pool.setWhatCar(XmlUtils.getNodeText(ele));
				} else if ("passsite".equalsIgnoreCase(ele.getNodeName())) {
					NodeList n = ele.getChildNodes();

					if (n != null && n.getLength() > 0) {
						for (int j = 0; j < n.getLength(); ++j) {
							if (!(n.item(j) instanceof Element)) {
								continue;
							}
							ele = (Element) n.item(j);
							point = new RoutePoint();
							point.setId(ParseUtils.parseIntOr(
									XmlUtils.getChildText(ele, "id"), -1));
							point.setName(XmlUtils.getChildText(ele, "name"));
							point.setWeight(ParseUtils.parseIntOr(
									XmlUtils.getChildText(ele, "weight"), -1));
							point.setLatitude(ParseUtils.parseDoubleOr(
									XmlUtils.getChildText(ele, "y"), -1));
							point.setLongitude(ParseUtils.parseDoubleOr(
									XmlUtils.getChildText(ele, "x"), -1));
							point.markStart();
							route.getPoints().add(point);
						}
					}
				}
			}

			pool.setCommonUse(true);
		}
	}
}
