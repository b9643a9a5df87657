/*
 * Mutable holder that groups an IUiListener, user info and a session id; ObjectStore keeps these.
 */
package cn.com.talreria.carpool;

public final class AuthInfo {
	public com.tencent.tauth.IUiListener authInfo;
	public cn.com.talreria.carpool.bean.UserInfo userInfo;
	public String sessionId;
}
