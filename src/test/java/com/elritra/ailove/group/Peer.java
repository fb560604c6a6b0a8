package com.elritra.ailove.group;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Predicate;

/** Another user of the stand-in IM server, on a plain socket. */
final class Peer {
    private static final Gson GSON = new Gson();
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private final DataInputStream in;
    private final DataOutputStream out;

    private Peer(Socket socket) throws IOException {
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    static Peer login(String account) throws IOException {
        Peer peer = new Peer(new Socket("127.0.0.1", 5020));
        peer.call("auth", "account", account, "password", MD5_123456, "authType", "ACCOUNT");
        return peer;
    }

    private static JsonObject command(String action, Object... keyValues) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", action);
        cmd.addProperty("id", UUID.randomUUID().toString());
        cmd.add("params", params);
        return cmd;
    }

    /** The params of the answer to a request (pushes read meanwhile are dropped). */
    JsonObject call(String action, Object... keyValues) throws IOException {
        JsonObject cmd = command(action, keyValues);
        byte[] bytes = GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        return next(f -> cmd.get("id").equals(f.get("id")));
    }

    /** The params of the next message pushed to this user that matches. */
    JsonObject push(Predicate<JsonObject> match) throws IOException {
        return next(f -> "psh".equals(string(f, "action")) && match.test(f.getAsJsonObject("params")));
    }

    private JsonObject next(Predicate<JsonObject> match) throws IOException {
        while (true) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            JsonObject f = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
            if (match.test(f)) {
                return f.getAsJsonObject("params");
            }
        }
    }

    static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }
}
