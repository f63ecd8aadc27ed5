package belnera.com.belnera;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the test suite: the backend stand-in, then the launcher activity under
 * Robolectric ({@link LaunchApp}), then stops the backend. Run with `mvn -q test-compile exec:exec@launch`.
 */
public final class AppLauncher {
    public static void main(String[] args) throws Exception {
        Backend.start();
        Result r;
        try {
            r = new JUnitCore().run(LaunchApp.class);
        } finally {
            Backend.stop();
        }
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println("launcher: " + (r.wasSuccessful() ? "ok" : "FAILED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
