// A stand-in for the app's IM server, for runs and tests on this machine: the socket side (frames of a
// 4-byte big-endian length plus UTF-8 Command JSON), sessions, answers, pushes and offline keeping.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

final class ImServer {

    private static final Logger LOG = Logger.getLogger("standin.im");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One client connection; userId is set by a successful auth. */
    final class Session {
        final Socket socket;
        final DataOutputStream out;
        String userId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        /** A session with no connection, for requestAs: nothing is ever sent to it. */
        Session(String userId) {
            this.socket = null;
            this.out = null;
            this.userId = userId;
        }

        void send(String action, JsonElement id, boolean res, Map<String, Object> params) {
            JsonObject cmd = new JsonObject();
            cmd.addProperty("action", action);
            if (id != null) {
                cmd.add("id", id);
            }
            cmd.addProperty("res", res);
            cmd.add("params", GSON.toJsonTree(params));
            byte[] bytes = GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final Store store;
    private final ImActions actions;
    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    /** Pushes computed by the current request, sent after its answer (guarded by the store's lock). */
    private final List<Runnable> outbox = new ArrayList<>();

    ImServer(Store store, int port) throws IOException {
        this.store = store;
        this.actions = new ImActions(store, this);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "standin-im-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        LOG.info("IM stand-in listening on 127.0.0.1:" + port);
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : online.values()) {
            s.close();
        }
        online.clear();
        // The port is free only once the thread blocked in accept has left it.
        try {
            acceptor.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                Thread t = new Thread(() -> readLoop(session), "standin-im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    LOG.warning("accept failed: " + e);
                }
            }
        }
    }

    private void readLoop(Session session) {
        try (DataInputStream in = new DataInputStream(session.socket.getInputStream())) {
            while (true) {
                int length = in.readInt();
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                handle(session, new String(bytes, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // connection closed
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "closing the connection of " + session.userId, e);
        } finally {
            if (session.userId != null) {
                online.remove(session.userId, session);
            }
            session.close();
        }
    }

    private void handle(Session session, String json) {
        JsonObject cmd = JsonParser.parseString(json).getAsJsonObject();
        String action = cmd.has("action") ? cmd.get("action").getAsString() : "";
        JsonElement id = cmd.get("id");
        JsonObject params = cmd.has("params") && cmd.get("params").isJsonObject()
                ? cmd.getAsJsonObject("params") : new JsonObject();
        if (!"ping".equals(action)) {
            LOG.info("<- " + session.userId + " " + json);
        }
        Map<String, Object> answer;
        List<Runnable> pushes;
        synchronized (store) {
            answer = actions.answer(session, action, params);
            pushes = new ArrayList<>(outbox);
            outbox.clear();
        }
        // The sender's answer goes first, then the pushes that the request caused.
        session.send(action, id, true, answer);
        for (Runnable push : pushes) {
            push.run();
        }
        if ("sync".equals(action) && session.userId != null) {
            Map<String, Object> fin = new HashMap<>();
            fin.put("result", true);
            session.send("fin", id, true, fin);
        }
    }

    /** Runs ImActions.clearAllMessages, the operator's clear, and sends its pushes. */
    void clearAllMessages() {
        List<Runnable> pushes;
        synchronized (store) {
            actions.clearAllMessages();
            pushes = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (Runnable push : pushes) {
            push.run();
        }
    }

    /** Marks the session as the user's connection (after auth). */
    void login(Session session, String userId) {
        if (session.userId != null) {
            // Another account signs in on this connection: the previous one is now offline.
            online.remove(session.userId, session);
        }
        session.userId = userId;
        Session old = online.put(userId, session);
        if (old != null && old != session) {
            old.close();
        }
    }

    /** Hands a message to a user: a "psh" when online, else kept for the user's next "sync". */
    void deliver(String userId, Map<String, Object> message) {
        Session s = online.get(userId);
        if (s != null) {
            outbox.add(() -> s.send("psh", null, false, message));
        } else {
            store.offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        }
    }

    /** Sends a "friendAdd" notice (res true, no id) to a user who is online, else keeps it for the user's next "sync". */
    void notifyFriendAdd(String userId, Map<String, Object> params) {
        Session s = online.get(userId);
        if (s != null) {
            outbox.add(() -> s.send("friendAdd", null, true, params));
        } else {
            store.offlineFriendAdds.computeIfAbsent(userId, k -> new ArrayList<>()).add(params);
        }
    }

    /** Sends the "friendAdd" notices kept for a user (after the answer of their "sync"). */
    void sendOfflineFriendAdds(String userId) {
        List<Map<String, Object>> list = store.offlineFriendAdds.remove(userId);
        if (list != null) {
            for (Map<String, Object> params : list) {
                notifyFriendAdd(userId, params);
            }
        }
    }

    /** Takes the messages kept for a user. */
    List<Map<String, Object>> takeOffline(String userId) {
        List<Map<String, Object>> list = store.offline.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** For tests: a request made as the given user, handled as on a connection; its pushes are sent. */
    Map<String, Object> requestAs(String userId, String action, JsonObject params) {
        Map<String, Object> answer;
        List<Runnable> pushes;
        synchronized (store) {
            answer = actions.answer(new Session(userId), action, params);
            pushes = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (Runnable push : pushes) {
            push.run();
        }
        return answer;
    }
}
