/*
 * Fetches the list of available updates from the server and turns the XML reply into VersionInfo
 * objects. fetchUpdateList builds a request document holding the current version, sends it through
 * ApiManager, and parses the response data only when the response code is 0. parseUpdateList
 * treats each element child of the root as one update and copies known child tags into a
 * VersionInfo by case-insensitive name.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import cn.com.talreria.carpool.bean.VersionInfo;

public final class UpdateXmlParser {
	/**
	 * Returns null for any non-zero response code, and otherwise whatever parseUpdateList yields.
	 */
	public static ArrayList fetchUpdateList(final String version) {		
		String strXml = "<?xml version='1.0' encoding='utf-8'?>";
		strXml += "<request  name='app.andriod' method='get'>";
		strXml += "<version>" + version + "</version><type>all</type></request>";		
		final ApiResponse resp = ApiManager.getInstance().request(
				strXml);
		if (resp.getResponseCode() == 0)
			return parseUpdateList(resp.getResponseData());
		return null;
	}

	/**
	 * Returns an empty list for null or empty input, and null when the root element has no
	 * children. If parsing throws midway, the error is only logged and a partly filled list is
	 * returned. An update element with no child nodes is not added.
	 */
	private static ArrayList parseUpdateList(String xml) {
		ArrayList updateList = new ArrayList();
		if (xml != null && !"".equals(xml)) {
			try {
				
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource input = new InputSource(new StringReader(xml));
				Document doc = builder.parse(input);

				Element ele = doc.getDocumentElement();
				NodeList list = ele.getChildNodes();
				if (list != null && list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); ++i) {
						if (!(list.item(i) instanceof Element)) {
							continue;
						}
						// ele is reused for each update and then for each of its fields. The outer
						// loop re-reads list.item(i), so overwriting it does not lose the loop's
						// place.
						ele = (Element) list.item(i);
						VersionInfo info = new VersionInfo();
						NodeList n = ele.getChildNodes();
						if (n != null && n.getLength() > 0) {
							for (int j = 0; j < n.getLength(); ++j) {
								if (!(n.item(j) instanceof Element)) {
									continue;
								}
								ele = (Element) n.item(j);
								if ("id"
										.equalsIgnoreCase(ele.getNodeName())) {
									info
											.setId(ParseUtils.parseIntOr(
													XmlUtils.getNodeText(ele),
													-1));
								} else if ("filename".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setName(XmlUtils.getNodeText(ele));
								} else if ("type".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setType(XmlUtils.getNodeText(ele));
								} else if ("url".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setUrl(XmlUtils.getNodeText(ele));
								} else if ("is_compel".equalsIgnoreCase(ele
										.getNodeName())) {
									// Only the exact text "1" turns force update on, and any other
									// text, such as "true", turns it off.
									info.setForceUpdate("1"
											.equals(XmlUtils
													.getNodeText(ele)));
								} else if ("update_info".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setUpdateDesc(XmlUtils
											.getNodeText(ele));
								} else if ("intro".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setInfo(XmlUtils.getNodeText(ele));									
								} else if ("amount".equalsIgnoreCase(ele
										.getNodeName())) {
									// amount falls back to 1, unlike id, which falls back to -1.
									info.setAmount(ParseUtils
													.parseIntOr(XmlUtils
															.getNodeText(ele),
															1));
								} else if ("utime".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setUpdateTime(XmlUtils
											.getNodeText(ele));
								} else if ("version".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setVersion(XmlUtils.getNodeText(ele));
								} else if ("size".equalsIgnoreCase(ele
										.getNodeName())) {
									info.setSize(XmlUtils.getNodeText(ele));
								}
							}
							updateList.add(info);
						}
					}
				} else {
					updateList = null;
				}

			} catch (Exception e) {
				Log.e("[CarPoolDBA]", "[parseCommonUseXml]xml=" + xml, e);
			}
		}
		return updateList;
	}
}
