/*
 * Parses the API's XML reply into a numeric code, a message and a data string. Any code starting
 * with "S" becomes 0 and everything else becomes -1. The exception is "E00004", which becomes -100
 * and also records session state 2 in AppConfig and saves it. Null or empty input, which ApiClient
 * returns on failure, keeps the code at -1 and sets a network-failure message. A parse error is
 * logged and leaves whatever fields were already set.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ApiResponse {
  // XML文档各标签
  private static final String TAG_RESPONSE_CODE = "code";		// 响应状态码标签
  private static final String TAG_RESPONSE_MSG = "msg";		// 响应消息标签
  private static final String TAG_RESPONSE_DATA = "data";		// 响应数据标签

  /**
   * Starts at -1 so a reply that fails before its code is read counts as an error.
   */
  private int responseCode = -1; 		// 响应状态码
  private String responseMsg = ""; 		// 响应消息
  private String responseData = ""; 	// 响应数据

  public ApiResponse() {
  }

  public ApiResponse(String xml) {
    super();

    if (xml == null || "".equals(xml)) {
      responseMsg = "网络连接失败, 请检查数据连接是否可用.";
    } else {
      try{ 
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // Throws if there is no code element or it has no text, which the catch turns into a -1
        // result with empty message and data.
        String code = d.getElementsByTagName(TAG_RESPONSE_CODE).item(0).getFirstChild().getNodeValue();
        if (code != null && !"".equals(code) && code.startsWith("S")) {
          responseCode = 0;
        } else {
          responseCode = -1;
          if ("E00004".equals(code)) { // 更新会话状态
            responseCode = -100; // ApiManager asks for login again
            AppConfig.sessionState = 2;
            AppConfig.saveSysConfig("appSession", "" + AppConfig.sessionState);
          }
        }
        if(d.getElementsByTagName(TAG_RESPONSE_MSG).getLength() > 0 &&
            d.getElementsByTagName(TAG_RESPONSE_MSG).item(0).getFirstChild() != null) { 
          responseMsg = d.getElementsByTagName(TAG_RESPONSE_MSG).item(0).getFirstChild().getNodeValue();
        }
        if(d.getElementsByTagName(TAG_RESPONSE_DATA).getLength() > 0 &&
            d.getElementsByTagName(TAG_RESPONSE_DATA).item(0).getFirstChild() != null) { 
          // When data holds child elements rather than text, the raw XML slice is kept instead of
          // a single text value.
          if(d.getElementsByTagName(TAG_RESPONSE_DATA).item(0).getFirstChild().getNodeType() != Node.TEXT_NODE) {
            int start = xml.indexOf("<" + TAG_RESPONSE_DATA + ">");
            int end = xml.indexOf("</" + TAG_RESPONSE_DATA + ">") + 3;
            // Adding the tag length to end covers the closing tag: if "</data>" starts at 50, end
            // is 53 and the slice stops at 57, just past ">", so both the opening and closing data
            // tags are included.
            responseData = xml.substring(start, TAG_RESPONSE_DATA.length() + end);
          } else {
            responseData = d.getElementsByTagName(TAG_RESPONSE_DATA).item(0).getFirstChild().getNodeValue();
          }
        }
      } catch(Exception e){
        Log.e("ReqResult", "[parseXML]xml=" + xml, e);
      }
    }
  }

  public final int getResponseCode() { return responseCode; }
  public final String getResponseMsg() { return responseMsg; }
  public final String getResponseData() { return responseData; }

  @Override
  public final String toString() {
    return new StringBuilder("responseCode:[").append(responseCode)
        .append("]\nresponseMsg:[").append(responseMsg)
        .append("]\nresponseData:[").append(responseData.length()>100?responseData.substring(0, 100):responseData).append("]")
        .toString();
  }
}
