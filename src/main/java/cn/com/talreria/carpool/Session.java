/*
 * Keeps the logged-in user's identity and token in static fields that live only in memory and are
 * shared across the app. Request builders such as CarPoolXml and FriendLineSearch read the token
 * through getToken.
 */
package cn.com.talreria.carpool;

public final class Session {
    /**
     * userId starts as "-1" and token starts as null. Until setToken is called, a request built
     * with StringBuilder.append carries the text "null" as its token.
     */
    private static String userId = "-1";
    private static String nick = "";
    private static String mobile = "";
    private static String token;
    private static String passwordHash = "";
    private static String account = "";

    private static boolean mobileVisible;

    private static boolean refreshPending;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Session.token = token;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        Session.userId = userId;
    }

    public static String getNickname() {
        return nick;
    }

    public static void setNickname(String nick) {
        Session.nick = nick;
    }

    public static String getPasswordHash() {
        return passwordHash;
    }

    public static void setPasswordHash(String passwordHash) {
        Session.passwordHash = passwordHash;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        Session.account = account;
    }

    public static void markRefreshPending() {
        Session.refreshPending = true;
    }

    public static void setMobileVisible(boolean mobileVisible) {
        Session.mobileVisible = mobileVisible;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        Session.mobile = mobile;
    }
}
