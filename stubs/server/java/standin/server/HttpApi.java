// A stand-in for the app's HTTP API (api.example:5010 and chat.example:5010), for runs and tests on this
// machine: getCode, checkCode, register, getMainPage, getJnPageV2, uploadFileV2 and the uploaded files.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

final class HttpApi {

    private static final Logger LOG = Logger.getLogger("standin.http");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final Store store;
    private final HttpServer server;
    private final Random random = new Random();

    HttpApi(Store store, int port) throws IOException {
        this.store = store;
        // Binds the loopback address only, so unlike the remote API the app normally calls, only
        // clients on this same machine can reach this one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/getCode", ex -> command(ex, this::getCode));
        server.createContext("/api/checkCode", ex -> command(ex, this::checkCode));
        server.createContext("/api/register", ex -> command(ex, this::register));
        server.createContext("/api/getMainPage", this::mainPage);
        server.createContext("/api/getJnPageV2", this::jnPage);
        server.createContext("/api/uploadFileV2", this::upload);
        server.createContext("/files/", this::file);
        server.createContext("/api/groupHead/", this::groupHead);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        LOG.info("HTTP stand-in listening on 127.0.0.1:" + port);
    }

    void stop() {
        server.stop(0);
    }

    private interface CommandAction {
        Map<String, Object> answer(JsonObject params);
    }

    /** A POST with form field req = hex of the Command JSON; the body of the answer is hex of the answer Command JSON. */
    private void command(HttpExchange ex, CommandAction action) throws IOException {
        try {
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject cmd = JsonParser.parseString(new String(hex2byte(form.get("req")), StandardCharsets.UTF_8)).getAsJsonObject();
            LOG.info("<- " + ex.getRequestURI().getPath() + " " + cmd);
            JsonObject params = cmd.has("params") ? cmd.getAsJsonObject("params") : new JsonObject();
            Map<String, Object> answer;
            synchronized (store) {
                answer = action.answer(params);
            }
            JsonObject out = new JsonObject();
            out.add("action", cmd.get("action"));
            if (cmd.has("id")) {
                out.add("id", cmd.get("id"));
            }
            out.addProperty("res", true);
            out.add("params", ImServer.GSON.toJsonTree(answer));
            send(ex, 200, "text/plain", byte2hex(ImServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
        } catch (RuntimeException e) {
            LOG.warning("bad request " + ex.getRequestURI() + ": " + e);
            send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> getCode(JsonObject p) {
        String phone = str(p, "phone");
        if (phone == null || phone.isEmpty()) {
            return ImActions.fail("请输入手机号");
        }
        String msgid = store.newId();
        String code = String.format("%06d", random.nextInt(1000000));
        store.phoneCodes.put(msgid, code);
        // No SMS can be sent from here: the code goes to the log.
        LOG.info("phone code for " + phone + " (msgid " + msgid + "): " + code);
        Map<String, Object> m = ImActions.ok();
        m.put("msgid", msgid);
        return m;
    }

    private Map<String, Object> checkCode(JsonObject p) {
        String code = store.phoneCodes.get(str(p, "msgid"));
        if (code == null || !code.equals(str(p, "code"))) {
            return ImActions.fail("验证码错误");
        }
        store.phoneCodes.remove(str(p, "msgid"));
        return ImActions.ok();
    }

    private Map<String, Object> register(JsonObject p) {
        String nickname = str(p, "nickname");
        String password = str(p, "password");
        if (nickname == null || nickname.isEmpty() || password == null || password.isEmpty()) {
            return ImActions.fail("用户名和密码不能为空");
        }
        if (store.accountByName(nickname) != null) {
            return ImActions.fail("用户名已存在");
        }
        Store.Account a = new Store.Account();
        a.id = store.newId();
        a.account = nickname;
        a.password = password.toLowerCase();
        a.nickname = nickname;
        a.username = nickname;
        a.headimg = "";
        a.feedimg = "";
        a.payPassword = "";
        store.accounts.put(a.id, a);
        LOG.info("registered " + nickname + " as " + a.id);
        Map<String, Object> m = ImActions.ok();
        m.put("id", a.id);
        return m;
    }

    private void mainPage(HttpExchange ex) throws IOException {
        int users;
        int groups;
        synchronized (store) {
            users = store.accounts.size();
            groups = store.groups.size();
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>首页</title></head><body>"
                + "<h3>欢迎使用</h3><p>当前共有 " + users + " 位用户、" + groups + " 个群聊。</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** ExtraTab JSON: {name, list:[{url, type, html, name}]}; one html page listing the groups. */
    private void jnPage(HttpExchange ex) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>群聊</title></head><body><h3>群聊</h3><ul>");
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                html.append("<li>").append(escape(g.name)).append("（").append(g.members.size()).append("人）</li>");
            }
        }
        html.append("</ul></body></html>");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(tab("", 0, html.toString(), "群聊"));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("name", "首页");
        page.put("list", list);
        send(ex, 200, "application/json; charset=utf-8", ImServer.GSON.toJson(page).getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> tab(String url, int type, String html, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("type", type);
        m.put("html", html);
        m.put("name", name);
        return m;
    }

    /** Multipart with parts "file" and "dir"; answers FileUploadBean JSON {path}. */
    private void upload(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            send(ex, 400, "text/plain", "multipart expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "");
        Map<String, Part> parts = parseMultipart(readAll(ex.getRequestBody()), boundary);
        Part file = parts.get("file");
        Part dir = parts.get("dir");
        if (file == null) {
            send(ex, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String dirName = dir == null ? "u" : new String(dir.data, StandardCharsets.UTF_8).trim();
        String name = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path;
        synchronized (store) {
            path = "/files/" + dirName + "/" + store.newId() + "_" + name;
            store.files.put(path, file.data);
        }
        LOG.info("stored " + path + " (" + file.data.length + " bytes)");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("path", path);
        send(ex, 200, "application/json; charset=utf-8", ImServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        serveStored(ex, ex.getRequestURI().getPath());
    }

    /** GET /api/groupHead/<gid> (MConstant.getGroupHeadUrlById): the group's uploaded head image, if it has one. */
    private void groupHead(HttpExchange ex) throws IOException {
        String gid = ex.getRequestURI().getPath().substring("/api/groupHead/".length());
        String head;
        synchronized (store) {
            Store.Group g = store.groups.get(gid);
            head = g == null ? null : g.head;
        }
        int query = head == null ? -1 : head.indexOf('?');
        serveStored(ex, query < 0 ? head : head.substring(0, query));
    }

    private void serveStored(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (store) {
            data = path == null ? null : store.files.get(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    // ---------------- helpers ----------------

    private static final class Part {
        String fileName;
        byte[] data;
    }

    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerStart = start + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            part.data = new byte[Math.max(dataEnd - dataStart, 0)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            if (s.startsWith(key + "=")) {
                return s.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
