/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: a search result type that
 * only appears in MKSearchListener's signatures; the stand-in never produces one. Not the real SDK. */
package com.baidu.mapapi;

public class MKBusLineResult {
}
