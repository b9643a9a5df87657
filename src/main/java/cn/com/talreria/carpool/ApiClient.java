/*
 * Sends one request string to the mobile API as an HTTP form POST and returns the response body
 * text. It returns null when the status is not 200 or when any exception occurs. The call blocks
 * the calling thread until the reply arrives or a timeout expires. ApiResponse treats a null or
 * empty result as a network failure.
 */
package cn.com.talreria.carpool;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/***
 * API服务客户端
 */
public final class ApiClient {
	/**
	 * 执行POST请求
	 */
	  public static String postRequest(String requestStr) {
		  String result = null;
		  HttpPost httpPost = null;
		  try {
			  // Set on every call and process-wide, this turns off keep-alive for every
			  // HttpURLConnection user, not just this client.
			  System.setProperty("http.keepAlive", "false");
			  
			  HttpParams httpParameters = new BasicHttpParams();
			  // Both limits are in milliseconds, so connecting and each wait for data can take up
			  // to 30 seconds before an exception ends the call with null.
			  HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			  HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			  HttpClient httpclient = new DefaultHttpClient(httpParameters);
			  // The endpoint can be overridden through the "carpool.api" system property;
			  // otherwise the built-in default address is used.
			  httpPost = new HttpPost(System.getProperty("carpool.api", "http://api.service.example/api/mobile"));
			  
			  List<NameValuePair> params = new ArrayList<NameValuePair>();
			  // The request text is URL-encoded here and then form-encoded again by the entity, so
			  // it reaches the server encoded twice; URLEncoder.encode without a charset uses the
			  // platform default encoding.
			  params.add(new BasicNameValuePair("request", URLEncoder.encode(requestStr)));
			  params.add(new BasicNameValuePair("android", "1"));
			  httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			  // Clearing the list does not affect the request, because the entity was already
			  // built from it.
			  params.clear();
			  
			  HttpResponse response = httpclient.execute(httpPost);
			  // Any status other than 200 leaves result null, so the caller cannot tell an HTTP
			  // error from a network failure.
			  if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				  HttpEntity entity = response.getEntity(); 
				  result = EntityUtils.toString(entity, HTTP.UTF_8);
			  } else {
				  Log.i("httpPost", "Error Response: " + response.getStatusLine().toString());
			  }
		  } catch(HttpHostConnectException e) {
			  Log.i("httpPost", "HttpHostConnectException: " + e.toString());
			  e.printStackTrace();
		  } catch (ClientProtocolException e) {
			  Log.i("httpPost", "ClientProtocolException: " + e.toString());
			  e.printStackTrace();
		  } catch (IOException e) {
			  Log.i("httpPost", "IOException: " + e.toString());
			  e.printStackTrace();
		  } catch (Exception e) {
			  Log.i("httpPost", "exception: " + e.toString());
			  e.printStackTrace();
		  } finally {
			 // Aborting on every path releases the connection whether or not the body was read.
			 try { if (httpPost != null) { httpPost.abort(); } } catch (Exception ee) {}
		  }
		  return result;
	  }
}
