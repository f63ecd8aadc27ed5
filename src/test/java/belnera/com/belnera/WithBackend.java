package belnera.com.belnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Screen tests with the backend stand-in running: shown text, Crouton messages, direct calls to the stand-in. */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /** Crouton's queue outlives activities: a message left showing holds back the next one. */
    @Before
    @After
    public void clearMessages() {
        Crouton.cancelAllCroutons();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void awaitText(Activity a, String text) throws InterruptedException {
        TestUtil.idleMainUntil(() -> withText(a.getWindow().getDecorView(), text) != null, 5000);
        Crouton.cancelAllCroutons();
    }

    /** Clicks the view with this text (buttons that have only an android:onClick). */
    static void click(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** The next activity a started, once it has started one. */
    static Intent started(Activity a) throws InterruptedException {
        TestUtil.idleMainUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The stand-in's answer to a GET of the service path, or to a form POST. */
    static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/Webservicesmb/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** A guest's cash order of two Veg Thali (399.0) from chef 2, as the payment screen places it; its id. */
    static String placeOrder() throws Exception {
        return call("placeOrder", "user_type=guest_user&name=Guest+One&phone=9811111111&chef_id=2&final_total=399.0"
                + "&payment_method=cod&item_id=201%2C&item_qty=2%2C&item_price=150%2C").getString("orderid");
    }
}
