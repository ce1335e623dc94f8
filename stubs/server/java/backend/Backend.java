// Backend stand-in: the in-process API the tests use to start and stop it and to read what it sent or recorded.
package backend;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Backend {
    private final Http http;

    private Backend(Http http) { this.http = http; }

    /** Starts on 127.0.0.1 at the port (0 = any free port), seeded from stubs/server/data under the working directory. */
    public static Backend start(int port) throws IOException {
        return new Backend(new Http(new Store(Paths.get("stubs/server/data")), port));
    }

    public int port() { return http.server.getAddress().getPort(); }

    public void stop() {
        http.server.stop(0);
        http.pool.shutdownNow();
    }

    /** The last SMS code sent to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (http.db) { return http.db.lastCode.get(phone); }
    }

    /** Runs the steps while every call waits for its answer, as on a slow network; the answers follow. */
    public void hold(Runnable steps) {
        synchronized (http.db) { steps.run(); }
    }

    /** The ad-network callbacks received, each as path?query. */
    public List<String> callbacks() {
        synchronized (http.db) { return new ArrayList<>(http.db.callbacks); }
    }
}
