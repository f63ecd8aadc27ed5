/*
 * Fills the guest's prefs, builds the payment screen from a checkout intent and hands the screen
 * back only once the time-slot label has text, so callers start with a slot shown.
 */
package belnera.com.belnera;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import org.robolectric.Robolectric;

import belnera.com.belnera.activity.PaymentSelectionActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

/** The payment screen as a guest reaches it: two Veg Thalis of chef 2 to a new address. */
final class PaymentScreen {
    /**
     * Holds only the static open, so it is never instantiated.
     */
    private PaymentScreen() {}

    static PaymentSelectionActivity open(Context app) throws InterruptedException {
        PrefsHelper.putString(app, Keys.chefId, "2");
        PrefsHelper.putString(app, Keys.userName, "Guest Eater");
        PrefsHelper.putString(app, Keys.userEmail, "guest@example.com");
        PrefsHelper.putString(app, Keys.userPhone, "9811111111");
        // The amounts agree: two items at 150 make the 300.0 food total, sent as a double extra,
        // while VAT and service tax go as strings.
        Intent pay = new Intent(app, PaymentSelectionActivity.class).putExtra(Keys.deliveryType, "delivery")
                .putExtra(Keys.flatNoCheckout, "B-203").putExtra(Keys.apartmentNameCheckout, "Green Park Society")
                .putExtra(Keys.specialInstructCheckout, "").putExtra(Keys.cityCheckout, "1")
                .putExtra(Keys.localityCheckout, "1").putExtra(Keys.totalFoodAmount, 300.0)
                .putExtra(Keys.amountVat, "15.0").putExtra(Keys.amountServiceTax, "0")
                .putExtra(Keys.itemId, "201").putExtra(Keys.itemQty, "2").putExtra(Keys.itemPrice, "150");
        PaymentSelectionActivity payment = Robolectric.buildActivity(PaymentSelectionActivity.class, pay).setup().get();
        TextView slot = payment.findViewById(R.id.lblTime);
        // If no slot text appears in time, the wait fails and open never returns a screen.
        TestUtil.idleMainUntil(() -> slot.getText().length() > 0, 5000);
        return payment;
    }
}
