package com.elritra.ailove;

import static com.elritra.ailove.AppTest.waitFor;

import com.elritra.ailove.moe.network.MConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

/** Another user of the stand-in IM server: a second client on the IM protocol, logged in as a seed account. */
public final class Peer implements AutoCloseable {

    private final Socket socket = new Socket(MConstant.IM_HOST, MConstant.IM_PORT);
    private final Queue<JsonObject> received = new ConcurrentLinkedQueue<>();

    public Peer(String account) throws IOException {
        Thread reader = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    received.add(new Gson().fromJson(new String(frame, StandardCharsets.UTF_8), JsonObject.class));
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
        call("auth", "account", account, "password", "e10adc3949ba59abbe56e057f20f883e", "authType", "ACCOUNT");
    }

    /** Sends a request with the params given as key, value, ...; its answer's params. */
    public JsonObject call(String action, Object... keyValues) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        String id = UUID.randomUUID().toString();
        byte[] bytes = new Gson().toJson(Map.of("action", action, "id", id, "params", params)).getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        return take(f -> f.has("id") && id.equals(f.get("id").getAsString()));
    }

    /** A personal message; the answer's params (msgid, result, msg). */
    public JsonObject send(String toid, String content, int msgType) throws IOException {
        return call("msg", "msgid", "peer-" + UUID.randomUUID(), "toid", toid, "content", content, "msgType", msgType);
    }

    /** Waits for a pushed message of the msgType; its params. */
    public JsonObject push(int msgType) {
        return push(p -> p.get("msgType").getAsInt() == msgType);
    }

    /** Waits for a pushed message whose params match; its params. */
    public JsonObject push(Predicate<JsonObject> match) {
        return take(f -> "psh".equals(string(f, "action")) && match.test(f.getAsJsonObject("params")));
    }

    public static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private JsonObject take(Predicate<JsonObject> which) {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            received.stream().filter(which).findFirst().ifPresent(f -> found[0] = f);
            return found[0] != null && received.remove(found[0]);
        });
        return found[0].getAsJsonObject("params");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
