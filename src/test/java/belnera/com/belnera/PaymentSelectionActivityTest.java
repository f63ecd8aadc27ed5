/*
 * Checks the payment screen for chefs with different payment types. Chef 2 takes cash on delivery
 * with a promo, terms and an OTP up to a placed order. Chef 4 pays only online through PayU and is
 * cancelled, chef 3 takes only cash, and chef 9 offers both and reports a failed order. payment
 * stores guest prefs and opens the screen with a two-item checkout, and promo applies a code and
 * waits for its message. The results of the OTP and PayU screens are handed back by hand with
 * receiveResult.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belnera.com.belnera.activity.OTPActivity;
import belnera.com.belnera.activity.OrderProcessActivity;
import belnera.com.belnera.activity.PaymentSelectionActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PaymentSelectionActivityTest extends WithBackend {

    /** A guest's payment screen for the chef, with what the guest checkout sends (380 + VAT 19). */
    private static PaymentSelectionActivity payment(String chefId) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String[][] prefs = {{Keys.chefId, chefId}, {Keys.userId, "5"}, {Keys.userName, "Guest One"},
                {Keys.userEmail, "guest@example.com"}, {Keys.userPhone, "9811111111"}};
        for (String[] p : prefs) PrefsHelper.putString(c, p[0], p[1]);
        // The item lists are parallel and comma-terminated: item 201 twice at 150 and item 204
        // once at 80 give 2 × 150 + 80 = 380.0, and with 19.0 VAT the total is 399.
        Intent i = new Intent(c, PaymentSelectionActivity.class).putExtra(Keys.flatNoCheckout, "C-7")
                .putExtra(Keys.apartmentNameCheckout, "Lotus Court").putExtra(Keys.stateCheckout, "Maharashtra")
                .putExtra(Keys.cityCheckout, "1").putExtra(Keys.localityCheckout, "1").putExtra(Keys.deliveryType, "delivery")
                .putExtra(Keys.specialInstructCheckout, "").putExtra(Keys.totalFoodAmount, 380.0).putExtra(Keys.amountVat, "19.0")
                .putExtra(Keys.amountServiceTax, "0.0").putExtra(Keys.itemId, "201,204,").putExtra(Keys.itemQty, "2,1,")
                .putExtra(Keys.itemPrice, "150,80,");
        PaymentSelectionActivity a = Robolectric.buildActivity(PaymentSelectionActivity.class, i).setup().get();
        TestUtil.idleMainUntil(() -> text(a, R.id.lblTime).length() > 0, 5000);
        return a;
    }

    private static void promo(PaymentSelectionActivity a, String code, String message) throws Exception {
        ((EditText) a.findViewById(R.id.txtPromocode)).setText(code);
        click(a, "Apply");
        awaitText(a, message);
    }

    @Test
    public void cashOnDeliveryWithPromoGoesThroughOtpAndPlacesOrder() throws Exception {
        PaymentSelectionActivity a = payment("2");
        assertEquals("12:00 PM - 1:00 PM", text(a, R.id.lblTime));
        // The shown slot is also saved in prefs under selectedTimeSlot.
        assertEquals("12:00 PM - 1:00 PM", PrefsHelper.getString2(a, Keys.selectedTimeSlot));
        promo(a, "NOPE", "Invalid promo code");
        promo(a, "WELCOME50", "Promo code applied successfully");
        a.findViewById(R.id.rdbtnCOD).performClick();
        // Placing the order before accepting the terms only prompts for them; the order goes
        // through on the second try.
        click(a, "Place order");
        awaitText(a, "Accept the Terms and Conditions");
        click(a, "I accept the terms and conditions");
        click(a, "Place order");
        Intent otp = TestUtil.started(a);
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());

        // Returns RESULT_OK from the OTP screen by hand; the screen then places the order and
        // starts OrderProcessActivity with its id.
        shadowOf(a).receiveResult(otp, Activity.RESULT_OK, new Intent());
        Intent placed = TestUtil.started(a);
        assertEquals(OrderProcessActivity.class.getName(), placed.getComponent().getClassName());
        JSONObject o = call("getOrderDetails/" + placed.getStringExtra("orderId"), null).getJSONArray("orderdetails").getJSONObject(0);
        // final_total is 399 − 50 from WELCOME50 = 349.0, and city id 1 comes back as Pune.
        assertEquals("guest_user cod 349.0 50 12:00 PM - 1:00 PM C-7 Pune", o.getString("user_type") + " "
                + o.getString("payment_method") + " " + o.getString("final_total") + " " + o.getString("promocode_value")
                + " " + o.getString("delivery_time") + " " + o.getString("flat_no") + " " + o.getString("city_name"));
    }

    @Test
    public void onlineOnlyChefPaysThroughPayUWhichEndsCancelled() throws Exception {
        PaymentSelectionActivity a = payment("4");
        // An online-only chef hides cash on delivery and leaves PayU checked.
        TestUtil.idleMainUntil(() -> a.findViewById(R.id.rdbtnCOD).getVisibility() == View.GONE, 5000);
        assertTrue(((RadioButton) a.findViewById(R.id.rdbtnPayU)).isChecked());
        promo(a, "WELCOME50", "Promo code applied successfully");
        promo(a, "WELCOME50", "Promo code applied successfully"); // once more, still 50 off
        click(a, "I accept the terms and conditions");
        click(a, "Place order");
        Intent payU = TestUtil.started(a);
        Map<?, ?> params = (Map<?, ?>) payU.getSerializableExtra("paymentParams");
        // The hash is checked only by its length.
        assertEquals("349.0 guest@example.com 128", params.get("amount") + " " + params.get("email") + " "
                + ((String) params.get("hash")).length());

        // The PayU activity is built from the same intent and backed out of; its result code and
        // intent are forwarded to the payment screen, which then toasts "Cancelled".
        WalletSdkLoginSignUpActivity sdk = Robolectric.buildActivity(WalletSdkLoginSignUpActivity.class, payU).setup().get();
        sdk.onBackPressed();
        shadowOf(a).receiveResult(payU, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashOnlyChefOffersCashOnDelivery() throws Exception {
        PaymentSelectionActivity a = payment("3");
        TestUtil.idleMainUntil(() -> a.findViewById(R.id.rdbtnPayU).getVisibility() == View.GONE, 5000);
        assertTrue(((RadioButton) a.findViewById(R.id.rdbtnCOD)).isChecked());
    }

    @Test
    public void aChefWithoutPaymentTypesOffersBothAndAnOrderThatFailsSaysSo() throws Exception {
        PaymentSelectionActivity a = payment("9"); // the backend knows no payment type for it
        // Both buttons stay visible either way, so there is no change to wait for; a short sleep
        // and one idle give the screen's load time to settle before the check.
        Thread.sleep(300);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rdbtnCOD).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rdbtnPayU).getVisibility());
        a.findViewById(R.id.rdbtnCOD).performClick();
        click(a, "I accept the terms and conditions");
        click(a, "Place order");
        Intent otp = TestUtil.started(a);
        // Stopped after the OTP screen starts but before its result arrives, so placing the order
        // fails and no further activity starts.
        Backend.stop();
        shadowOf(a).receiveResult(otp, Activity.RESULT_OK, new Intent());
        awaitText(a, FAILED);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
