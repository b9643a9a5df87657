/*
 * Reads text from DOM elements, returning an empty string when the node is missing or has no
 * children.
 */
package cn.com.talreria.carpool;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XmlUtils {
	
	/**
	 * 获取xml节点的成员值
	 * @param element
	 * @param member
	 * @return
	 */
	public static String getChildText(Element element, String member) {
		NodeList nodeList = element.getElementsByTagName(member);
		// getElementsByTagName searches all descendants, so the first match in document order is
		// used even when it is nested deeper. If that match's first child is an element,
		// getNodeValue returns null.
		if (nodeList != null && nodeList.getLength() > 0 && nodeList.item(0).hasChildNodes())
			return nodeList.item(0).getFirstChild().getNodeValue();
		return "";
	}

	/**
	 * 获取Node的值
	 * @param element
	 * @return
	 */
	public static String getNodeText(Element element) {
		// Unlike getChildText, a null element is accepted and yields an empty string.
		if (element != null && element.hasChildNodes())
			return element.getFirstChild().getNodeValue();
		return "";
	}
}
