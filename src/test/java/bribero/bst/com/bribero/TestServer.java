/*
 * Launches the Python stub school server as a child process, waits until its port accepts
 * connections, and then publishes its two base URLs as system properties. The static process field
 * and the synchronized start make later calls from other test classes return at once, so one
 * server serves the whole JVM. A shutdown hook destroys the process when the JVM exits.
 */
package bribero.bst.com.bribero;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts stubs/server/school_server.py on a free local port with a fresh data file and points the app's Url at it. */
public class TestServer {
    private static Process process;

    /** Call before the app starts (Url reads the addresses once). */
    public static synchronized void start() {
        if (process != null) {
            return;
        }
        try {
            int port;
            // Port 0 makes the OS pick a free port; the socket is closed right away so the server
            // can bind the same number.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            File data = File.createTempFile("school_data", ".json");
            // Only a fresh path is kept; deleting the file lets the server start with no stored
            // data.
            data.delete();
            data.deleteOnExit();
            process = new ProcessBuilder("python3", "stubs/server/school_server.py", String.valueOf(port), data.getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/school_server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 100 times at 100 ms, about 10 s in all, until a connection succeeds.
            for (int i = 0; i < 100; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            System.setProperty("bribero.logicBaseUrl", "http://127.0.0.1:" + port + "/api");
            System.setProperty("bribero.lockBaseUrl", "http://127.0.0.1:" + port);
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
