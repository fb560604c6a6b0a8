// A stand-in for the app's IM server (127.0.0.1:5020) and HTTP API (127.0.0.1:5010), for runs and tests on
// this machine. Not the real servers: state lives in memory, seeded from stubs/server/data.json.
package standin.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.net.BindException;

/** Starts and stops both stand-in servers in this JVM. */
public final class StandInServers {

    public static final int IM_PORT = 5020;
    public static final int HTTP_PORT = 5010;

    private static ImServer im;
    private static HttpApi http;
    private static Store store;

    private StandInServers() {
    }

    /**
     * Each Robolectric sandbox loads its own copy of this class, so the running servers are noted in the
     * JVM's system properties (a Runnable that stops them), where every copy finds them.
     */
    private static final String RUNNING = "standin.server.running";

    /** Starts both servers once; later calls do nothing while they run. */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        store = Store.load();
        // A port of servers just stopped can stay bound a moment, so a failed bind is tried again.
        for (int tries = 1; im == null; tries++) {
            try {
                im = new ImServer(store, IM_PORT);
                http = new HttpApi(store, HTTP_PORT);
            } catch (IOException e) {
                stopOwn();
                if (!(e instanceof BindException) || tries == 50) {
                    throw new UncheckedIOException(e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        System.getProperties().put(RUNNING, (Runnable) StandInServers::stopOwn);
    }

    /** Stops the running servers, whichever copy of this class started them. */
    public static void stop() {
        Object running = System.getProperties().remove(RUNNING);
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
    }

    private static synchronized void stopOwn() {
        if (im != null) {
            im.stop();
            im = null;
        }
        if (http != null) {
            http.stop();
            http = null;
        }
    }

    /** The phone code issued under the message id (the stand-in logs it, since no SMS can be sent), or null. */
    public static String phoneCode(String msgid) {
        synchronized (store) {
            return store.phoneCodes.get(msgid);
        }
    }

    /** Whether an account has this login name (seeded or registered). */
    public static boolean hasAccount(String name) {
        synchronized (store) {
            return store.accountByName(name) != null;
        }
    }

    /** For tests: makes a request as the user with this id (say bob sending a "msg"), delivered as any other. */
    public static synchronized Map<String, Object> requestAs(String userId, String action, Map<String, Object> params) {
        return im.requestAs(userId, action, ImServer.GSON.toJsonTree(params).getAsJsonObject());
    }

    /** For tests: stops the HTTP API alone, as when it is unreachable; stop() and start() bring it back. */
    public static synchronized void stopHttp() {
        http.stop();
        http = null;
    }

    /** The operator clears every user's messages (msgType 150 to everyone, kept ones dropped). */
    public static synchronized void clearAllMessages() {
        im.clearAllMessages();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
