package cn.com.talreria.carpool;

public final class Session {
    private static String userId = "-1";
    private static String nick = "";
    private static String mobile = "";
    private static String token;
    private static String city = "";
    private static String district = "";

    private static boolean loggedIn;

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

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        Session.city = city;
    }

    public static String getDistrict() {
        return district;
    }

    public static void setDistrict(String district) {
        Session.district = district;
    }

    public static void markRefreshPending() {
        Session.refreshPending = true;
    }

    public static void setLoggedIn(boolean loggedIn) {
        Session.loggedIn = loggedIn;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        Session.mobile = mobile;
    }
}
