// A stand-in for the app's IM server (127.0.0.1:5020) and HTTP API (127.0.0.1:5010), for runs and tests on
// this machine. Not the real servers: state lives in memory, seeded from stubs/server/data.json.
package standin.server;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Starts and stops both stand-in servers in this JVM. */
public final class StandInServers {

    public static final int IM_PORT = 5020;
    public static final int HTTP_PORT = 5010;

    private static ImServer im;
    private static HttpApi http;

    private StandInServers() {
    }

    /** Starts both servers once; later calls do nothing while they run. */
    public static synchronized void start() {
        if (im != null) {
            return;
        }
        Store store = Store.load();
        try {
            im = new ImServer(store, IM_PORT);
            http = new HttpApi(store, HTTP_PORT);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (im != null) {
            im.stop();
            im = null;
        }
        if (http != null) {
            http.stop();
            http = null;
        }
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
