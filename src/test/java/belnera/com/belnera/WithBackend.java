package belnera.com.belnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Screen tests with the backend stand-in running: shown text, Crouton messages, direct calls to the stand-in. */
public abstract class WithBackend {

    /** placeOrder's fields for the guest Guest One (user 5), paying 399.0 with no saved address. */
    static final String[] GUEST = {"user_type", "guest_user", "userid", "5", "name", "Guest One",
            "email", "guest@example.com", "phone", "9811111111", "address_id", "", "final_total", "399.0"};

    /** What the app shows when a request fails. */
    static final String FAILED = "There has been an error";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /** A test that stopped the backend, to make the app's requests fail, leaves it started again. */
    @After
    public void startBackendAgain() throws Exception {
        if (!Backend.running()) Backend.start();
    }

    /** Crouton's queue outlives activities: a message left showing holds back the next one. */
    @Before
    @After
    public void clearMessages() {
        Crouton.cancelAllCroutons();
    }

    /** Waits for the text, then drops the messages so that the next one shows at once. */
    static void awaitText(Activity a, String text) throws InterruptedException {
        TestUtil.idleMainUntil(() -> TestUtil.withText(a, text) != null, 5000);
        Crouton.cancelAllCroutons();
    }

    /** Drops earlier messages and clicks the view with this text (buttons that have only an android:onClick). */
    static void click(Activity a, String text) {
        Crouton.cancelAllCroutons();
        press(TestUtil.withText(a, text));
    }

    static void press(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the pull gesture ends in (the gesture itself needs real touch events). */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** The visibility of the bee loader under root (the view in its R.id.beeGif container). */
    static int bee(View root) {
        return root.findViewById(R.id.beeGif).findViewById(R.id.view).getVisibility();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The stand-in's answer to a GET of the service path, or to a form POST. */
    static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + Backend.PORT + "/Webservicesmb/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * Posts placeOrder with the fields PaymentSelectionActivity.submitOrder sends (signed-in customer 1, cash,
     * saved address) for the items, with the keys and values in fields changed; the order's id.
     */
    static String placeOrder(String chefId, String ids, String qtys, String prices, String... fields) throws Exception {
        String[] sent = {"user_type", "Foodies", "name", "Asha Patil", "email", "customer@example.com", "phone", "9876543210",
                "flat_no", "", "apartment_name", "", "lanmark", "", "pincode", "", "state", "", "city", "", "location", "",
                "delivery_instructions", "", "promocode_value", "", "chef_id", chefId, "subtotal", "300.0", "vat", "15.0",
                "service_tax", "0.0", "final_total", "315.0", "payment_method", "cod", "delivery_type", "delivery",
                "item_id", ids, "item_qty", qtys, "item_price", prices, "country", "2", "address_id", "1", "promocode", "0",
                "delivery_time", "12:00 PM - 1:00 PM", "userid", "1"};
        Map<String, String> f = new LinkedHashMap<>();
        for (String[] pairs : new String[][] {sent, fields}) {
            for (int i = 0; i < pairs.length; i += 2) f.put(pairs[i], pairs[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return call("placeOrder", body.toString()).getString("orderid");
    }
}
