package belnera.com.belnera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class TestUtil {
    private TestUtil() {}

    /**
     * Robolectric's paused looper: Volley's and EventBus' deliveries run only when the main looper idles,
     * and its clock moves only when the test moves it (ImageLoader delivers through a 100 ms postDelayed).
     */
    public static void idleMainUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (!done.getAsBoolean()) Thread.sleep(10);
        }
    }
}
