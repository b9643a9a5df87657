// Stand-in for the carpool app's own server (which is not available here): the in-memory data
// (users, trips, messages, trades, feedback) and the request logic, including trip matching.
// Every public entry is called under the store's lock by CarpoolServer.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    /** A failed request: its E-code and the Chinese message shown by the client. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static final String E_PARAM = "E00001", E_AUTH = "E00002", E_NOT_FOUND = "E00003",
            E_SESSION = "E00004", E_DENIED = "E00005", E_CODE = "E00006", E_STATE = "E00007";

    static final class User {
        int id, credit = 60;
        String mobile = "", email = "", nick = "", gender = "", pwd = "", openId = "";
        String displayNick() { return nick.isEmpty() ? (openId.isEmpty() ? "用户" + id : "QQ用户") : nick; }
    }

    static final class Pt {
        final String name; final double lng, lat;
        Pt(String name, double lng, double lat) { this.name = name; this.lng = lng; this.lat = lat; }
    }

    static final class Note {
        int id, uid, validity = 1;
        String type = "master", name = "", remark = "", carInfo = "", mobile = "";
        List<Pt> pts = new ArrayList<>();
        LocalDateTime leave;
        boolean normal, deleted;
        String lineName() {
            return pts.size() < 2 ? pts.get(0).name : pts.get(0).name + "至" + pts.get(pts.size() - 1).name;
        }
    }

    static final class Msg {
        int id, from, to, scope, trade;
        String content;
        long time;
        boolean read, delivered, notified;
    }

    static final class Trade {
        int id, master, passenger, masterNote, passengerNote, status, lastActor, asker;
        String masterStatus = "", passengerStatus = "";
        /** Users who have not yet been told (by message.ajax_new_count) about the last change. */
        final Set<Integer> notify = new HashSet<>();
        int other(int uid) { return uid == master ? passenger : master; }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final Map<Integer, User> users = new TreeMap<>();
    final Map<Integer, Note> notes = new TreeMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<Integer, Trade> trades = new TreeMap<>();
    final List<String[]> feedback = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // key -> {code, expiry millis, pending id}
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1001, nextNote = 101, nextMsg = 1, nextTrade = 1, nextPending = 1;

    // ---------------------------------------------------------------- helpers

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String str(Map<String, String> f, String key) { String v = f.get(key); return v == null ? "" : v; }

    static int num(Map<String, String> f, String key, int dflt) {
        try { return Integer.parseInt(str(f, key)); } catch (NumberFormatException e) { return dflt; }
    }

    static double dbl(Map<String, String> f, String key) {
        try { return Double.parseDouble(str(f, key)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    private User auth(Map<String, String> f) {
        User u = optionalUser(f);
        if (u == null) throw new Fail(E_SESSION, "登录已过期，请重新登录");
        return u;
    }

    User optionalUser(Map<String, String> f) {
        Integer id = tokens.get(str(f, "token"));
        return id == null ? null : users.get(id);
    }

    private User userById(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(E_NOT_FOUND, "用户不存在");
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x & 0xff));
        tokens.put(t.toString(), u.id);
        return t.toString();
    }

    private User findMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && u.mobile.equals(mobile)) return u;
        return null;
    }

    private User findEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private String sendCode(String key, String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String pending = String.valueOf(nextPending++);
        smsCodes.put(key, new String[] {code, String.valueOf(Instant.now().toEpochMilli() + 10 * 60_000L), pending});
        System.out.println("[SMS] to " + mobile + ": 您的" + purpose + "验证码是 " + code + "（10分钟内有效）");
        return pending;
    }

    private void checkCode(String key, String code) {
        String[] c = smsCodes.get(key);
        if (c == null || !c[0].equals(code) || Instant.now().toEpochMilli() > Long.parseLong(c[1])) {
            throw new Fail(E_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(key);
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail(E_PARAM, "手机号码格式不正确");
    }

    private static void checkMd5(String pwd) {
        if (!pwd.matches("[0-9a-fA-F]{32}")) throw new Fail(E_PARAM, "密码格式不正确");
    }

    /** Users sharing an accepted trade with uid. */
    private Set<Integer> friends(int uid) {
        Set<Integer> s = new HashSet<>();
        for (Trade t : trades.values()) {
            if (t.status == 2 && (t.master == uid || t.passenger == uid)) s.add(t.other(uid));
        }
        return s;
    }

    private List<User> commonFriends(User viewer, User other) {
        List<User> list = new ArrayList<>();
        if (viewer == null || viewer.id == other.id) return list;
        Set<Integer> mine = friends(viewer.id);
        for (int id : friends(other.id)) if (mine.contains(id) && id != viewer.id) list.add(users.get(id));
        return list;
    }

    private int total(User u) {
        int ok = 0;
        for (Trade t : trades.values()) if (t.status == 2 && (t.master == u.id || t.passenger == u.id)) ok++;
        return u.credit + 5 * ok;
    }

    // ---------------------------------------------------------------- accounts

    private static String loginData(User u, String token) {
        return new Xml().el("user_id", u.id).el("nick", u.nick).el("token", token).el("mobile", u.mobile)
                .el("mobile_visibility", 3).toString();
    }

    String login(Map<String, String> f) {
        String email = str(f, "email"), mobile = str(f, "mobile"), pwd = str(f, "password");
        User u = email.isEmpty() ? findMobile(mobile) : findEmail(email);
        if (u == null || pwd.isEmpty() || !u.pwd.equalsIgnoreCase(pwd)) {
            throw new Fail(E_AUTH, "登陆失败，用户名或密码错误");
        }
        return loginData(u, newToken(u));
    }

    String qqLogin(Map<String, String> f) {
        String openId = str(f, "open_id");
        if (openId.isEmpty() || str(f, "token").isEmpty()) throw new Fail(E_AUTH, "登陆失败，QQ授权信息无效");
        User u = null;
        for (User x : users.values()) if (x.openId.equals(openId)) u = x;
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.openId = openId;
            users.put(u.id, u);
            System.out.println("[QQ] new user " + u.id + " bound to open_id " + openId);
        }
        return loginData(u, newToken(u));
    }

    String mobileReg(Map<String, String> f) {
        String mobile = str(f, "mobile");
        checkMobile(mobile);
        if (findMobile(mobile) != null) throw new Fail(E_DENIED, "该手机号码已注册");
        if (!f.containsKey("code") && !f.containsKey("password")) {
            return new Xml().el("user_id", sendCode("reg:" + mobile, mobile, "注册")).toString();
        }
        String pwd = str(f, "password");
        checkMd5(pwd);
        checkCode("reg:" + mobile, str(f, "code"));
        User u = new User();
        u.id = nextUser++;
        u.mobile = mobile;
        u.pwd = pwd.toLowerCase();
        u.nick = str(f, "nick").isEmpty() ? "用户" + mobile.substring(7) : str(f, "nick");
        users.put(u.id, u);
        System.out.println("[REG] user " + u.id + " " + u.nick + " registered with mobile " + mobile);
        return "";
    }

    String mobilePassword(Map<String, String> f) {
        String mobile = str(f, "mobile");
        User u = findMobile(mobile);
        if (u == null) throw new Fail(E_NOT_FOUND, "该手机号码尚未注册");
        sendCode("pwd:" + mobile, mobile, "找回密码");
        return new Xml().el("user_id", u.id).toString();
    }

    String resetPassword(Map<String, String> f) {
        String mobile = str(f, "mobile"), pwd = str(f, "new_password");
        User u = findMobile(mobile);
        if (u == null) throw new Fail(E_NOT_FOUND, "该手机号码尚未注册");
        checkMd5(pwd);
        checkCode("pwd:" + mobile, str(f, "code"));
        u.pwd = pwd.toLowerCase();
        return "";
    }

    String forgetPassword(Map<String, String> f) {
        User u = findEmail(str(f, "email"));
        if (u == null) throw new Fail(E_NOT_FOUND, "该邮箱尚未注册");
        System.out.println("[MAIL] to " + u.email + ": 修改密码链接 /reset?uid=" + u.id + "&key=" + md5(u.pwd + u.id));
        return "";
    }

    /** Password change: the client sends the passwords in plain text here. */
    String security(Map<String, String> f) {
        User u = auth(f);
        String org = str(f, "org_passwd"), p1 = str(f, "new_passwd"), p2 = str(f, "new_passwd1");
        if (!md5(org).equals(u.pwd)) throw new Fail(E_AUTH, "原密码错误");
        if (p1.isEmpty()) throw new Fail(E_PARAM, "新密码不能为空");
        if (!p1.equals(p2)) throw new Fail(E_PARAM, "两次输入的新密码不一致");
        u.pwd = md5(p1);
        return "";
    }

    /** Public profile lookup; the token (when valid) only adds the common friends. */
    String usersInfo(Map<String, String> f) {
        User viewer = optionalUser(f);
        Xml x = new Xml().open("list");
        boolean any = false;
        for (String s : str(f, "uids").split("[,\\s]+")) {
            User u;
            try { u = users.get(Integer.parseInt(s)); } catch (NumberFormatException e) { u = null; }
            if (u == null) continue;
            any = true;
            List<User> common = commonFriends(viewer, u);
            x.open("item").el("nick", u.displayNick()).el("gender", u.gender)
                    .open("credit_info").open("item").el("total", total(u)).close("item").close("credit_info")
                    .open("common_friends");
            for (User c : common) x.open("item").el("nick", c.displayNick()).close("item");
            x.close("common_friends").el("friend_count", common.size()).close("item");
        }
        if (!any) throw new Fail(E_NOT_FOUND, "用户不存在");
        return x.close("list").toString();
    }

    // ---------------------------------------------------------------- trips

    String addNote(Map<String, String> f) {
        User u = auth(f);
        String type = str(f, "userType");
        if (!type.equals("master") && !type.equals("passenger")) throw new Fail(E_PARAM, "行程类型不正确");
        List<Pt> pts = new ArrayList<>();
        for (int i = 1; f.containsKey("passsite" + i) || f.containsKey("passsitex" + i); i++) {
            double x = dbl(f, "passsitex" + i), y = dbl(f, "passsitey" + i);
            if (Double.isNaN(x) || Double.isNaN(y) || Math.abs(x) > 180 || Math.abs(y) > 90) {
                throw new Fail(E_PARAM, "第" + i + "个地点的坐标不正确");
            }
            pts.add(new Pt(str(f, "passsite" + i), x, y));
        }
        if (pts.isEmpty()) throw new Fail(E_PARAM, "请设置出发地");
        LocalDateTime leave;
        try { leave = LocalDateTime.parse(str(f, "leave_time"), TIME); } catch (DateTimeParseException e) {
            throw new Fail(E_PARAM, "出发时间格式不正确");
        }
        int nid = num(f, "nid", 0);
        Note n = nid > 0 ? notes.get(nid) : null;
        if (n != null && n.uid != u.id) throw new Fail(E_DENIED, "无权修改该行程");
        if (n == null) {
            n = new Note();
            n.id = nextNote++;
            n.uid = u.id;
            notes.put(n.id, n);
        }
        n.type = type;
        n.pts = pts;
        n.leave = leave;
        n.validity = Math.max(1, num(f, "validity", 1));
        n.normal = "1".equals(str(f, "normal"));
        n.name = str(f, "name");
        n.remark = str(f, "add_info");
        n.carInfo = str(f, "car_info");
        n.mobile = str(f, "mobile");
        n.deleted = false;
        return new Xml().el("id", n.id).toString();
    }

    private Note note(Map<String, String> f) {
        Note n = notes.get(num(f, "nid", 0));
        if (n == null) throw new Fail(E_NOT_FOUND, "行程不存在");
        return n;
    }

    private Note ownNote(Map<String, String> f, User u) {
        Note n = note(f);
        if (n.uid != u.id) throw new Fail(E_DENIED, "无权操作该行程");
        if (n.deleted) throw new Fail(E_NOT_FOUND, "行程不存在");
        return n;
    }

    private static void routeFields(Xml x, Note n) {
        x.el("route_id", n.id).el("name", n.name.isEmpty() ? n.lineName() : n.name).el("line_name", n.lineName());
    }

    private static void passsite(Xml x, Note n) {
        x.open("passsite");
        for (int i = 0; i < n.pts.size(); i++) {
            Pt p = n.pts.get(i);
            x.open("item").el("id", i + 1).el("name", p.name).el("weight", i + 1).el("x", p.lng).el("y", p.lat).close("item");
        }
        x.close("passsite");
    }

    /** A trip's route in the list items; contact (the route's mobile) only where the parser reads it. */
    private static void route(Xml x, Note n, String contact) {
        String leave = n.leave.format(TIME);
        x.open("route");
        routeFields(x, n);
        if (contact != null) x.el("mobile", contact);
        x.el("expire", leave).el("leave_time", leave).el("idtype", n.type).el("car_info", n.carInfo);
        passsite(x, n);
        x.close("route");
    }

    /** One trip in the list shape read by CarPoolXml.parseNoteList. */
    private void tripItem(Xml x, Note n, User viewer, long start, long end) {
        User owner = users.get(n.uid);
        x.open("item").el("id", n.id).el("uid", n.uid).el("start", start).el("end", end).el("validity", n.validity);
        route(x, n, n.mobile.isEmpty() ? owner.mobile : n.mobile);
        x.open("user").el("user_id", owner.id).el("nick", owner.displayNick()).el("gender", owner.gender)
                .el("firend_count", commonFriends(viewer, owner).size()).el("total", total(owner))
                .el("mobile", owner.mobile).close("user").close("item");
    }

    /** One of the user's own trips in the shape read by CarPoolXmlParser.parseCarPoolList (history). */
    private static void historyItem(Xml x, Note n) {
        x.open("item").el("id", n.id).el("uid", n.uid);
        route(x, n, null);
        x.close("item");
    }

    String getNoteById(Map<String, String> f) {
        Note n = note(f);
        Xml x = new Xml();
        routeFields(x, n);
        x.el("add_info", n.remark).el("leave_time", n.leave.format(TIME)).el("idtype", n.type).el("car_info", n.carInfo);
        passsite(x, n);
        return x.toString();
    }

    String historyNotes(Map<String, String> f) {
        User u = auth(f);
        String type = str(f, "userType");
        Xml x = new Xml();
        List<Note> list = new ArrayList<>(notes.values());
        list.sort(Comparator.comparingInt((Note n) -> n.id).reversed());
        for (Note n : list) {
            if (n.uid == u.id && !n.deleted && (type.isEmpty() || type.equals(n.type))) historyItem(x, n);
        }
        return x.toString();
    }

    String normalNotes(Map<String, String> f) {
        User u = auth(f);
        Xml x = new Xml();
        for (Note n : notes.values()) if (n.uid == u.id && n.normal && !n.deleted) tripItem(x, n, u, 0, 0);
        return x.toString();
    }

    String deleteNote(Map<String, String> f) {
        ownNote(f, auth(f)).deleted = true;
        return "";
    }

    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371008.8, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static boolean expired(Note n, LocalDateTime now) {
        return !now.isBefore(n.leave.toLocalDate().plusDays(n.validity).atStartOfDay());
    }

    /** Minutes from ref to the nearest daily departure of the trip within its validity. */
    static long minutesApart(Note n, LocalDateTime ref) {
        long best = Long.MAX_VALUE;
        for (int k = 0; k < n.validity; k++) {
            best = Math.min(best, Math.abs(Duration.between(ref, n.leave.plusDays(k)).toMinutes()));
        }
        return best;
    }

    /**
     * Trips of type want (not deleted, not expired, not the searcher's) whose start lies within
     * floatM metres of the reference start and whose departure lies within floatMin minutes of
     * refTime, ordered by distance or time, as trip-list items with the distance in <start>.
     */
    private String match(Pt ref, Pt refEnd, LocalDateTime refTime, String want, int floatMin, int floatM,
                         boolean timeOrder, boolean distanceOrder, User viewer, int excludeUid) {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        final Map<Note, double[]> hits = new LinkedHashMap<>(); // note -> {distance, minutes}
        for (Note n : notes.values()) {
            if (n.deleted || !n.type.equals(want) || n.uid == excludeUid || (viewer != null && n.uid == viewer.id)
                    || n.pts.isEmpty() || expired(n, now)) continue;
            Pt s = n.pts.get(0);
            double d = metres(ref.lng, ref.lat, s.lng, s.lat);
            long minutes = minutesApart(n, refTime);
            if (d <= floatM && minutes <= floatMin) hits.put(n, new double[] {d, minutes});
        }
        List<Note> list = new ArrayList<>(hits.keySet());
        Comparator<Note> byDistance = Comparator.comparingDouble(n -> hits.get(n)[0]);
        Comparator<Note> byTime = Comparator.comparingDouble(n -> hits.get(n)[1]);
        list.sort(timeOrder && !distanceOrder ? byTime.thenComparing(byDistance) : byDistance.thenComparing(byTime));
        Xml x = new Xml();
        for (Note n : list) {
            long end = 0;
            if (refEnd != null && n.pts.size() > 1) {
                Pt e = n.pts.get(n.pts.size() - 1);
                end = Math.round(metres(refEnd.lng, refEnd.lat, e.lng, e.lat));
            }
            tripItem(x, n, viewer, Math.round(hits.get(n)[0]), end);
        }
        return x.toString();
    }

    private static int positive(Map<String, String> f, String key, int dflt) {
        int v = num(f, key, dflt);
        return v > 0 ? v : dflt;
    }

    /** Matches for one of the trips: trips of the other type near its start and leave time. */
    String friendLineSearch(Map<String, String> f) {
        User u = auth(f);
        Note n = note(f);
        if (n.pts.isEmpty()) throw new Fail(E_PARAM, "行程没有出发地");
        return match(n.pts.get(0), n.pts.size() > 1 ? n.pts.get(n.pts.size() - 1) : null, n.leave,
                n.type.equals("master") ? "passenger" : "master", positive(f, "float_time", 4320),
                positive(f, "float_distance", 5000), "1".equals(str(f, "time_order")),
                "1".equals(str(f, "distance_order")), u, n.uid);
    }

    /** Trips of the wanted type (userType) near a map position (x lng, y lat), leaving around now. */
    String nearbySearch(Map<String, String> f) {
        double x = dbl(f, "x"), y = dbl(f, "y");
        if (Double.isNaN(x) || Double.isNaN(y)) throw new Fail(E_PARAM, "位置坐标不正确");
        String want = str(f, "userType");
        if (!want.equals("master") && !want.equals("passenger")) throw new Fail(E_PARAM, "行程类型不正确");
        return match(new Pt("", x, y), null, LocalDateTime.now(ZoneId.systemDefault()), want,
                positive(f, "float_time", 4320), positive(f, "float_distance", 5000),
                "1".equals(str(f, "time_order")), "1".equals(str(f, "distance_order")), optionalUser(f), 0);
    }

    // ---------------------------------------------------------------- messages

    private Msg addMessage(int from, int to, int scope, int trade, String content) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.from = from;
        m.to = to;
        m.scope = scope;
        m.trade = trade;
        m.content = content;
        m.time = Instant.now().toEpochMilli() / 1000;
        messages.add(m);
        return m;
    }

    private User recipient(User me, Map<String, String> f) {
        User to = userById(num(f, "uid", 0));
        if (to.id == me.id) throw new Fail(E_PARAM, "不能给自己发送消息");
        if (str(f, "content").isEmpty()) throw new Fail(E_PARAM, "消息内容不能为空");
        return to;
    }

    String sendRequest(Map<String, String> f) {
        User me = auth(f);
        addMessage(me.id, recipient(me, f).id, 0, 0, str(f, "content"));
        return "";
    }

    String send(Map<String, String> f) {
        User me = auth(f);
        User to = recipient(me, f);
        int scope = num(f, "scope", 0) == 1 ? 1 : 0, tradeId = 0;
        if (scope == 1) {
            Trade t = trade(f.containsKey("scope_id") ? "scope_id" : "trade_id", f, me);
            if (t.other(me.id) != to.id) throw new Fail(E_DENIED, "该交易不属于你们");
            tradeId = t.id;
        }
        return String.valueOf(addMessage(me.id, to.id, scope, tradeId, str(f, "content")).id);
    }

    private void messageItem(Xml x, Msg m, User me) {
        x.open("item").el("user_id_other", m.from == me.id ? m.to : m.from)
                .el("message_type", m.from == me.id ? 1 : 2).el("utime", m.time).el("content", m.content).close("item");
    }

    private static List<Msg> page(List<Msg> list, Map<String, String> f, int size) {
        int p = Math.max(1, num(f, "page", 1)), s = positive(f, "size", size);
        int from = Math.min(list.size(), (p - 1) * s);
        return list.subList(from, Math.min(list.size(), from + s));
    }

    /** Conversations: one item per peer, newest first. */
    String indexList(Map<String, String> f) {
        User me = auth(f);
        Map<Integer, List<Msg>> byPeer = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.from == me.id || m.to == me.id) byPeer.computeIfAbsent(m.from == me.id ? m.to : m.from, k -> new ArrayList<>()).add(m);
        }
        List<Msg> lasts = new ArrayList<>();
        for (List<Msg> l : byPeer.values()) lasts.add(l.get(0));
        Xml x = new Xml();
        for (Msg last : page(lasts, f, 100)) {
            int peer = last.from == me.id ? last.to : last.from;
            x.open("item").el("user_id_other", peer).el("amount", byPeer.get(peer).size())
                    .el("last_message_type", last.from == me.id ? 1 : 2).el("utime", last.time).el("content", last.content)
                    .open("user_info_other").el("nick", userById(peer).displayNick()).close("user_info_other").close("item");
        }
        return x.toString();
    }

    /** The whole conversation with uid, newest first; marks the peer's messages read. */
    String sessionList(Map<String, String> f) {
        User me = auth(f);
        int peer = num(f, "uid", 0);
        List<Msg> conv = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if ((m.from == me.id && m.to == peer) || (m.from == peer && m.to == me.id)) conv.add(m);
        }
        Xml x = new Xml();
        for (Msg m : page(conv, f, 12)) {
            if (m.to == me.id) m.read = true;
            messageItem(x, m, me);
        }
        return x.toString();
    }

    /** The peer's messages not yet delivered in this scope (scope 1: of trade scope_id), newest first. */
    String newList(Map<String, String> f) {
        User me = auth(f);
        int peer = num(f, "uid", 0), scope = num(f, "scope", 0) == 1 ? 1 : 0, trade = num(f, "scope_id", 0);
        Xml x = new Xml();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.to == me.id && m.from == peer && m.scope == scope && (scope == 0 || m.trade == trade) && !m.delivered) {
                m.delivered = m.read = true;
                messageItem(x, m, me);
            }
        }
        return x.toString();
    }

    String tradeClear(Map<String, String> f) {
        User me = auth(f);
        Trade t = trade("trade_id", f, me);
        t.notify.remove(me.id);
        for (Msg m : messages) if (m.trade == t.id && m.to == me.id) m.read = true;
        return "";
    }

    /** New-message poll: one item per peer/trade with messages or trade changes not yet announced. */
    String newCount(Map<String, String> f) {
        User me = auth(f);
        Map<String, int[]> groups = new LinkedHashMap<>(); // "peer/scope/trade" -> {peer, scope, trade, amount}
        for (Msg m : messages) {
            if (m.to != me.id || m.notified || m.read) continue;
            m.notified = true;
            groups.computeIfAbsent(m.from + "/" + m.scope + "/" + m.trade, k -> new int[] {m.from, m.scope, m.trade, 0})[3]++;
        }
        for (Trade t : trades.values()) {
            if (!t.notify.remove(me.id)) continue;
            int peer = t.other(me.id);
            groups.computeIfAbsent(peer + "/1/" + t.id, k -> new int[] {peer, 1, t.id, 0})[3]++;
        }
        Xml x = new Xml();
        for (int[] g : groups.values()) {
            x.open("item").el("user_id_other", g[0]).el("nick", userById(g[0]).displayNick()).el("scope", g[1])
                    .el("amount", g[3]).el("trade_id", g[1] == 1 ? String.valueOf(g[2]) : "").close("item");
        }
        return x.toString();
    }

    // ---------------------------------------------------------------- trades

    private Trade trade(String key, Map<String, String> f, User me) {
        Trade t = trades.get(num(f, key, 0));
        if (t == null || (t.master != me.id && t.passenger != me.id)) throw new Fail(E_NOT_FOUND, "交易不存在");
        return t;
    }

    private static final String[] ACTIONS = {"", "发起了拼车请求", "同意了拼车请求，拼车成功", "拒绝了拼车请求", "取消了拼车请求"};

    private String tradeMessage(Trade t) {
        return t.status == 0 ? "拼车交易已建立，可以发起拼车请求" : users.get(t.lastActor).displayNick() + ACTIONS[t.status];
    }

    private String tradeXml(Trade t) {
        // master/status equal to status tells the client that the driver acted last
        String ms = t.status == 0 ? "" : t.lastActor == t.master ? String.valueOf(t.status)
                : (!t.masterStatus.isEmpty() && !t.masterStatus.equals(String.valueOf(t.status)) ? t.masterStatus : "0");
        return new Xml().el("trade_id", t.id).el("status", t.status).el("message", tradeMessage(t))
                .open("master").el("uid", t.master).el("status", ms).close("master")
                .open("passengers").el("uid", t.passenger).el("status", t.passengerStatus).close("passengers").toString();
    }

    /** type 1: the peer (fid) drives; 2: the caller drives. The same pair of trips reuses its trade. */
    String createTrade(Map<String, String> f) {
        User me = auth(f);
        User peer = userById(num(f, "fid", 0));
        if (peer.id == me.id) throw new Fail(E_PARAM, "不能和自己拼车");
        int mrid = num(f, "mrid", 0), frid = num(f, "frid", 0);
        String type = str(f, "type");
        boolean peerDrives;
        if (type.equals("1") || type.equals("2")) peerDrives = type.equals("1");
        else if (notes.containsKey(mrid)) peerDrives = !notes.get(mrid).type.equals("master");
        else peerDrives = !notes.containsKey(frid) || notes.get(frid).type.equals("master");
        int master = peerDrives ? peer.id : me.id, passenger = peerDrives ? me.id : peer.id;
        int mNote = peerDrives ? frid : mrid, pNote = peerDrives ? mrid : frid;
        for (Trade t : trades.values()) {
            if (t.master == master && t.passenger == passenger && t.masterNote == mNote && t.passengerNote == pNote) {
                return tradeXml(t);
            }
        }
        Trade t = new Trade();
        t.id = nextTrade++;
        t.master = master;
        t.passenger = passenger;
        t.masterNote = mNote;
        t.passengerNote = pNote;
        trades.put(t.id, t);
        return tradeXml(t);
    }

    String getTrade(Map<String, String> f) {
        return tradeXml(trade("trade_id", f, auth(f)));
    }

    /** status 1 ask, 2 accept, 3 reject, 4 cancel. */
    String editTrade(Map<String, String> f) {
        User me = auth(f);
        Trade t = trade("trade_id", f, me);
        int s = num(f, "status", -1);
        boolean ok = switch (s) {
            case 1 -> t.status == 0 || t.status == 3 || t.status == 4;
            case 2, 3 -> t.status == 1 && t.asker != me.id;
            case 4 -> (t.status == 1 && t.asker == me.id) || t.status == 2;
            default -> false;
        };
        if (!ok) throw new Fail(E_STATE, "当前交易状态不允许该操作");
        if (s == 1) t.asker = me.id;
        t.status = s;
        t.lastActor = me.id;
        if (me.id == t.master) t.masterStatus = String.valueOf(s); else t.passengerStatus = String.valueOf(s);
        t.notify.add(t.other(me.id));
        return new Xml().el("message", tradeMessage(t)).toString();
    }

    String tradeSucc(Map<String, String> f) {
        User me = auth(f);
        int master = 0, passenger = 0;
        for (Trade t : trades.values()) {
            if (t.status != 2) continue;
            if (t.master == me.id) master++;
            if (t.passenger == me.id) passenger++;
        }
        return new Xml().el("master", master).el("passenger", passenger).toString();
    }

    // ---------------------------------------------------------------- site content

    String article(Map<String, String> f) {
        String text = switch (str(f, "html")) {
            case "help" -> "拼车使用帮助\n1. 在地图上选择出发地和目的地，发布您的行程（有车或无车）。\n"
                    + "2. 系统会为您匹配出发地相近、出发时间相近的行程。\n3. 查看对方资料后，可以发送消息或发起拼车交易。\n"
                    + "4. 对方同意后拼车成功，请按约定时间地点出发。";
            case "about" -> "拼车 —— 让出行更简单。\n我们帮助同路的车主和乘客相互找到对方，节约出行成本，减少道路拥堵。";
            default -> throw new Fail(E_NOT_FOUND, "文章不存在");
        };
        return new Xml().el("content", text).toString();
    }

    String feedback(Map<String, String> f) {
        String content = str(f, "content");
        if (content.isEmpty()) throw new Fail(E_PARAM, "反馈内容不能为空");
        feedback.add(new String[] {str(f, "name"), content, str(f, "contact"), LocalDateTime.now().format(TIME)});
        System.out.println("[FEEDBACK] #" + feedback.size() + " from '" + str(f, "name") + "': " + content);
        return "";
    }

    /** Update catalogue: {id, filename, type, path, version, info}. */
    static final String[][] UPDATES = {
        {"2", "数据", "sql", "/files/UpdateSql.zip", "1.1", "更新本地数据。"},
        {"1", "拼车", "apk", "/files/SesameCity.zip", "1.1", "新增按地图位置搜索附近行程；优化消息提醒。"},
    };

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    String updates(Map<String, String> f, String baseUrl, Map<String, byte[]> files) {
        String have = str(f, "version").isEmpty() ? "0" : str(f, "version"), type = str(f, "type");
        Xml x = new Xml();
        for (String[] u : UPDATES) {
            if (!(type.isEmpty() || type.equals("all") || type.equals(u[2])) || compareVersions(u[4], have) <= 0) continue;
            byte[] file = files.get(u[3].substring("/files/".length()));
            x.open("item").el("id", u[0]).el("filename", u[1]).el("type", u[2]).el("url", baseUrl + u[3])
                    .el("is_compel", 0).el("update_info", u[5]).el("intro", u[1] + " " + u[4]).el("amount", 1)
                    .el("utime", LocalDate.now().toString()).el("version", u[4])
                    .el("size", (file.length + 1023) / 1024 + "KB").close("item");
        }
        return x.toString();
    }

    // ---------------------------------------------------------------- seed data

    private User seedUser(String mobile, String email, String nick, String gender, int credit) {
        User u = new User();
        u.id = nextUser++;
        u.mobile = mobile;
        u.email = email;
        u.nick = nick;
        u.gender = gender;
        u.credit = credit;
        u.pwd = md5(SEED_PASSWORD);
        users.put(u.id, u);
        return u;
    }

    private Note seedNote(User u, String type, LocalDateTime leave, int validity, boolean normal, String remark, Object... pts) {
        Note n = new Note();
        n.id = nextNote++;
        n.uid = u.id;
        n.type = type;
        n.leave = leave;
        n.validity = validity;
        n.normal = normal;
        n.remark = remark;
        n.carInfo = remark;
        n.mobile = u.mobile;
        for (int i = 0; i < pts.length; i += 3) n.pts.add(new Pt((String) pts[i], (Double) pts[i + 2], (Double) pts[i + 1]));
        notes.put(n.id, n);
        return n;
    }

    private void seedTrade(Note masterNote, Note passengerNote) {
        Trade t = new Trade();
        t.id = nextTrade++;
        t.master = masterNote.uid;
        t.passenger = passengerNote.uid;
        t.masterNote = masterNote.id;
        t.passengerNote = passengerNote.id;
        t.status = 2;
        t.asker = t.passenger;
        t.passengerStatus = "1";
        t.masterStatus = "2";
        t.lastActor = t.master;
        trades.put(t.id, t);
    }

    static final String SEED_PASSWORD = "12345678";

    /** Three users and trips of both types around Tiananmen (39.909230, 116.397428), lat then lng. */
    Store() {
        LocalDate d1 = LocalDate.now(ZoneId.systemDefault()).plusDays(1), d2 = d1.plusDays(1);
        User zhang = seedUser("13800000001", "zhangsan@example.com", "张三", "M", 85);
        User li = seedUser("13800000002", "lisi@example.com", "李四", "F", 70);
        User wang = seedUser("13800000003", "wangwu@example.com", "王五", "M", 78);
        Note z1 = seedNote(zhang, "master", d1.atTime(8, 0), 5, true, "白色轿车，可坐3人",
                "天安门", 39.909230, 116.397428, "中关村", 39.983424, 116.322987);
        seedNote(zhang, "master", d2.atTime(18, 0), 1, false, "下班顺路",
                "王府井", 39.914700, 116.411500, "国贸", 39.908500, 116.460300);
        Note l1 = seedNote(li, "passenger", d1.atTime(8, 30), 1, false, "一个人，无行李",
                "前门", 39.899900, 116.398000, "西直门", 39.940300, 116.355300);
        Note l2 = seedNote(li, "passenger", d1.atTime(9, 0), 1, false, "",
                "天安门东", 39.908000, 116.401000, "北京西站", 39.894900, 116.321600);
        Note w1 = seedNote(wang, "master", d1.atTime(7, 45), 3, true, "SUV，后备箱空",
                "西单", 39.913200, 116.374800, "东直门", 39.941000, 116.434800, "望京", 39.996600, 116.470300);
        seedNote(wang, "passenger", d2.atTime(10, 0), 1, false, "两个人",
                "东单", 39.913700, 116.417900, "首都机场", 40.080100, 116.584500);
        seedTrade(z1, l1);
        seedTrade(w1, l2);
        addMessage(li.id, zhang.id, 0, 0, "你好，明早8点从天安门出发还有空位吗？");
    }
}
