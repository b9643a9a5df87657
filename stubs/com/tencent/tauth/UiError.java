/* Stand-in for the QQ sign-in SDK's error value: code, message and detail. Not the real SDK. */
package com.tencent.tauth;

public class UiError {

	public int errorCode;

	public String errorMessage;

	public String errorDetail;

	public UiError(int code, String message, String detail) {
		errorCode = code;
		errorMessage = message;
		errorDetail = detail;
	}
}
