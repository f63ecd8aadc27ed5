package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import belnera.com.belnera.activity.PaymentSelectionActivity;
import com.payUMoney.sdk.walledSdk.WalletPaymentFragment;
import com.payUMoney.sdk.walledSdk.WalletPreferences;
import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest extends WithBackend {

    /**
     * The SDK screen swaps its fragment with replace, so the current screen is read afresh on each
     * call.
     */
    private static Fragment screen(WalletSdkLoginSignUpActivity sdk) {
        return sdk.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void walletShowsTheSplitRefreshesAfterTheUnpaidAnswerAndCancelReturnsCancelled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without a stored balance the SDK screen would show password recovery instead of the
        // wallet payment.
        WalletPreferences.setPreference(app, "wallet_balance", "500");
        PaymentSelectionActivity payment = PaymentScreen.open(app);
        click(payment, "I accept the terms and conditions");
        click(payment, "Place order");
        TestUtil.idleMainUntil(() -> shadowOf(payment).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);

        // Robolectric only records the started intent, so the SDK activity is built here from that
        // intent.
        WalletSdkLoginSignUpActivity sdk =
                Robolectric.buildActivity(WalletSdkLoginSignUpActivity.class, started.intent).setup().get();
        assertTrue(screen(sdk) instanceof WalletPaymentFragment);
        // Worked split: 315 to pay against a 500 balance uses 315 from the wallet and leaves 500 −
        // 315 = 185.
        assertEquals("\u20B9 315.00", text(sdk, R.id.amount_to_pay));
        assertEquals("\u20B9 500.00", text(sdk, R.id.wal_bal));
        assertEquals("\u20B9 315.00", text(sdk, R.id.wal_use));
        assertEquals("\u20B9 185.00", text(sdk, R.id.rem_wal));

        Fragment before = screen(sdk);
        Button pay = sdk.findViewById(R.id.pay_button);
        pay.performClick();
        assertEquals("Please wait\u2026", pay.getText().toString());
        assertFalse(pay.isEnabled());
        // The test waits for a different fragment instance, which showScreen adds on a successful
        // type-49 event.
        TestUtil.idleMainUntil(() -> screen(sdk) != before, 5000);
        assertEquals("Not enough amount present in your Account.", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20B9 500.00", text(sdk, R.id.wal_bal));
        // The button is looked up again because the earlier one belonged to the replaced fragment.
        assertTrue(sdk.findViewById(R.id.pay_button).isEnabled());

        sdk.findViewById(R.id.cancel_button).performClick();
        assertTrue(sdk.isFinishing());
        // Robolectric does not pass the result back by itself, so the SDK's result code and intent
        // are handed to the payment screen here.
        shadowOf(payment).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }
}
