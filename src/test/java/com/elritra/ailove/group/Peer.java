package com.elritra.ailove.group;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Another user of the stand-in IM server on a plain socket: its requests and the messages pushed to it. */
final class Peer {
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static final Gson GSON = new Gson();
    private final DataInputStream in;
    private final DataOutputStream out;
    private final List<JsonObject> pushes = new ArrayList<>();

    private Peer(String account) throws IOException {
        Socket socket = new Socket("127.0.0.1", 5020);
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        call("auth", "account", account, "password", MD5_123456, "authType", "ACCOUNT", "ccid", "peer");
    }

    static Peer login(String account) {
        try {
            return new Peer(account);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new account through the HTTP API: the login name is the nickname, the password 123456. */
    static void register(String name) throws IOException {
        JsonObject cmd = command("register", "nickname", name, "password", MD5_123456);
        StringBuilder hex = new StringBuilder();
        for (byte b : GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        new OkHttpClient().newCall(new Request.Builder().url("http://api.example:5010/api/register")
                .post(new FormBody.Builder().add("req", hex.toString()).build()).build()).execute().close();
    }

    private static JsonObject command(String action, Object... keyValues) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", action);
        cmd.add("params", params);
        return cmd;
    }

    /** Sends a request and returns the params of its answer. */
    JsonObject call(String action, Object... keyValues) {
        String id = UUID.randomUUID().toString();
        JsonObject cmd = command(action, keyValues);
        cmd.addProperty("id", id);
        byte[] bytes = GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8);
        try {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            for (JsonObject f; ; ) {
                if (id.equals(string(f = read(), "id"))) {
                    return f.getAsJsonObject("params");
                } else if ("psh".equals(string(f, "action"))) {
                    pushes.add(f.getAsJsonObject("params"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The params of the next message pushed to this user that matches. */
    JsonObject push(Predicate<JsonObject> match) {
        for (Iterator<JsonObject> it = pushes.iterator(); it.hasNext(); ) {
            JsonObject p = it.next();
            if (match.test(p)) {
                it.remove();
                return p;
            }
        }
        try {
            for (JsonObject p; ; ) {
                if (!"psh".equals(string(p = read(), "action"))) {
                    continue;
                }
                if (match.test(p = p.getAsJsonObject("params"))) {
                    return p;
                }
                pushes.add(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject read() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
