// Stand-in for the carpool app's own server (which is not available here): a small HTTP server
// on 127.0.0.1 that answers the app's XML requests at POST /api/mobile from in-memory data
// (Store), serves generated avatars at /index/avatar/u/{uid}/s/{size} and update files under
// /files/. Run: java -cp <classes> server.CarpoolServer [port]; in-process: CarpoolServer.start(0).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CarpoolServer {
    private final HttpServer http;
    private final ExecutorService pool;
    final Store store = new Store();
    private final Map<String, byte[]> files = new HashMap<>();

    private CarpoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "carpool-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        files.put("SesameCity.zip", zip("SesameCity.apk", ("Stand-in application package " + Store.UPDATES[1][4]
                + ", served by the local carpool server.\n").repeat(64)));
        files.put("UpdateSql.zip", zip("UpdateSql.sql", "insert into SysConfig(Key, Value) values('dataVersion', '"
                + Store.UPDATES[0][4] + "');\n"));
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with freshly seeded data. */
    public static CarpoolServer start(int port) {
        try {
            CarpoolServer s = new CarpoolServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the carpool server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT (the API is at baseUrl() + "/api/mobile"). */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        CarpoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Carpool stand-in server listening on " + s.baseUrl());
        System.out.println("  API:     " + s.baseUrl() + "/api/mobile");
        System.out.println("  avatars: " + s.baseUrl() + "/index/avatar/u/{uid}/s/{size}");
        System.out.println("Seeded accounts (password " + Store.SEED_PASSWORD + "):");
        for (Store.User u : s.store.users.values()) {
            System.out.println("  " + u.id + "  " + u.nick + "  mobile " + u.mobile + "  e-mail " + u.email);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/mobile")) {
                api(ex);
            } else if (path.startsWith("/index/avatar/") && isGet(ex)) {
                Matcher m = AVATAR.matcher(path);
                if (!m.matches()) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                file(ex, avatarPng(Integer.parseInt(m.group(1)), Math.max(16, Math.min(512, Integer.parseInt(m.group(2))))), "image/png");
            } else if (path.startsWith("/files/") && isGet(ex) && files.containsKey(path.substring(7))) {
                file(ex, files.get(path.substring(7)), "application/vnd.android.package-archive");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static final Pattern AVATAR = Pattern.compile("/index/avatar/u/(-?\\d{1,9})/s/(\\d{1,4})/?");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static boolean isGet(HttpExchange ex) {
        return ex.getRequestMethod().equals("GET");
    }

    /** A file with Content-Length; "Range: bytes=N-" (N > 0) gets 206 and the rest of the file. */
    private static void file(HttpExchange ex, byte[] data, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) > 0) {
            send(ex, 206, type, Arrays.copyOfRange(data, Integer.parseInt(m.group(1)), data.length));
            return;
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
        String xml = params.getOrDefault("request", "").trim();
        // the client URL-encodes the XML before the form encoding: decode once more
        if (!xml.startsWith("<")) {
            try { xml = URLDecoder.decode(xml, StandardCharsets.UTF_8).trim(); } catch (IllegalArgumentException ignored) { }
        }
        String name = Xml.requestName(xml);
        Map<String, String> f = Xml.fields(xml);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        String code = "S00000", msg = "操作成功", data;
        try {
            if (name == null) throw new Store.Fail(Store.E_PARAM, "请求格式不正确");
            synchronized (store) {
                data = dispatch(name, f, base);
            }
        } catch (Store.Fail e) {
            code = e.code;
            msg = e.getMessage();
            data = "";
        }
        System.out.println("[api] " + name + (f.containsKey("ac") ? "/" + f.get("ac") : "") + " -> " + code
                + (code.startsWith("S") ? "" : " " + msg));
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>" + code + "</code><msg>"
                + Xml.esc(msg) + "</msg><data>" + data + "</data></response>";
        send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String dispatch(String name, Map<String, String> f, String base) {
        switch (name) {
            case "user.ajax_login": return store.login(f);
            case "oauth.ajax_qq": return store.qqLogin(f);
            case "user.ajax_mobilereg": return store.mobileReg(f);
            case "security.ajax_mobile_password": return store.mobilePassword(f);
            case "security.ajax_mobile_reset_password": return store.resetPassword(f);
            case "security.ajax_forget_password": return store.forgetPassword(f);
            case "user.ajax_security": return store.security(f);
            case "user.ajax_users_info": return store.usersInfo(f);
            case "note.ajax_getNoteById": return store.getNoteById(f);
            case "message.ajax_send_request": return store.sendRequest(f);
            case "message.ajax_index_list": return store.indexList(f);
            case "message.ajax_session_list": return store.sessionList(f);
            case "message.ajax_new_list": return store.newList(f);
            case "message.ajax_send": return store.send(f);
            case "message.ajax_trade_clear": return store.tradeClear(f);
            case "message.ajax_new_count": return store.newCount(f);
            case "trade.ajax_create_trade": return store.createTrade(f);
            case "trade.ajax_get_trade": return store.getTrade(f);
            case "trade.ajax_edit_trade": return store.editTrade(f);
            case "trade.ajax_get_trade_succ": return store.tradeSucc(f);
            case "index.article": return store.article(f);
            case "index.message": return store.feedback(f);
            case "app.andriod": return store.updates(f, base, files);
            case "note.entry":
                switch (Store.str(f, "ac")) {
                    case "addNoteFromPhone": return store.addNote(f);
                    case "getFriendLineFromSearch": return store.friendLineSearch(f);
                    case "getNearbyNote": return store.nearbySearch(f);
                    case "getNormalNote": return store.normalNotes(f);
                    case "getHistoryNote": return store.historyNotes(f);
                    case "deleteNote": return store.deleteNote(f);
                    default: throw new Store.Fail(Store.E_PARAM, "未知的操作：" + Store.str(f, "ac"));
                }
            default: throw new Store.Fail(Store.E_PARAM, "未知的请求：" + name);
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A size x size PNG of one solid colour, picked by the user id. */
    static byte[] avatarPng(int uid, int size) {
        int[][] palette = {{0x4a, 0x90, 0xd9}, {0xe0, 0x7a, 0x5f}, {0x5c, 0xb8, 0x5c}, {0x9b, 0x59, 0xb6}, {0xf0, 0xad, 0x4e}};
        int[] bg = palette[Math.floorMod(uid, palette.length)];
        byte[] raw = new byte[size * (size * 3 + 1)];
        int p = 0;
        for (int y = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                for (int k = 0; k < 3; k++) raw[p++] = (byte) bg[k];
            }
        }
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** An update file: a zip archive holding one entry (the apk in it is not installable). */
    private static byte[] zip(String entry, String content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(content.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
