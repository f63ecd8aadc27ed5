/*
 * Follows the payment screen to the wallet SDK's screen and tests its password recovery. Empty and
 * malformed emails show alerts without a toast, while an unknown email is sent, refused with a
 * toast, and the button is restored.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belnera.com.belnera.activity.PaymentSelectionActivity;
import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends WithBackend {

    @Test
    public void emptyOrMalformedAddressIsAlertedAndAnUnknownOneIsRefused() throws Exception {
        // no wallet balance stored: the SDK screen offers the account side
        PaymentSelectionActivity payment = PaymentScreen.open(RuntimeEnvironment.getApplication());
        click(payment, "I accept the terms and conditions");
        click(payment, "Place order");
        // Placing the order starts the SDK screen for a result; the test waits for that, then
        // builds the screen from the same intent.
        TestUtil.idleMainUntil(() -> shadowOf(payment).peekNextStartedActivityForResult() != null, 5000);
        WalletSdkLoginSignUpActivity sdk = Robolectric.buildActivity(WalletSdkLoginSignUpActivity.class,
                shadowOf(payment).getNextStartedActivityForResult().intent).setup().get();
        TextView email = sdk.findViewById(R.id.email);
        Button done = sdk.findViewById(R.id.done);

        done.performClick();
        // Validation messages appear as these key-like texts, with no toast.
        awaitText(sdk, "Email_is_required");
        email.setText("guest@example");
        done.performClick();
        awaitText(sdk, "email_is_invalid");
        assertNull(ShadowToast.getLatestToast());

        email.setText("nobody@example.com");
        done.performClick();
        // While the request runs, the button reads "Please wait…" and is disabled, so it can't be
        // sent twice.
        assertEquals("Please wait\u2026", done.getText().toString());
        assertFalse(done.isEnabled());
        // Idling the main looper delivers the response.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Email is not registered with ExampleWallet", ShadowToast.getTextOfLatestToast());
        // A refusal restores the button and leaves the screen open.
        assertEquals("Recover password", done.getText().toString());
        assertTrue(done.isEnabled());
        assertFalse(sdk.isFinishing());
    }
}
