package belnera.com.belnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

    /** The first shown view under v of the type that shows the text (any view of the type when text is null). */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view showing the text, or null. */
    public static TextView withText(Activity a, String text) {
        return find(a.getWindow().getDecorView(), TextView.class, text);
    }

    /** The next activity a started, once it has started one. */
    public static Intent started(Activity a) throws InterruptedException {
        idleMainUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        return shadowOf(a).getNextStartedActivity();
    }
}
