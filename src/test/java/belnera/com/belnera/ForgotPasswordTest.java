package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belnera.com.belnera.activity.PaymentSelectionActivity;
import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;
import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /** Whether the alert comes on show; alerts queue up, each shown for its time (waits up to 10 s). */
    private static boolean alertShown(WalletSdkLoginSignUpActivity sdk, String text) {
        for (int i = 0; i < 100 && PaymentScreen.withText(sdk, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return PaymentScreen.withText(sdk, text) != null;
    }

    @Test
    public void emptyOrMalformedAddressIsAlertedAndAnUnknownOneIsRefused() throws Exception {
        // the alert queue is a singleton: an alert another test left would hold ours back
        Crouton.cancelAllCroutons();
        // no wallet balance stored: the SDK screen offers the account side
        PaymentSelectionActivity payment = PaymentScreen.open(RuntimeEnvironment.getApplication());
        PaymentScreen.press(payment, "I accept the terms and conditions");
        PaymentScreen.press(payment, "Place order");
        TestUtil.idleMainUntil(() -> shadowOf(payment).peekNextStartedActivityForResult() != null, 5000);
        WalletSdkLoginSignUpActivity sdk = Robolectric.buildActivity(WalletSdkLoginSignUpActivity.class,
                shadowOf(payment).getNextStartedActivityForResult().intent).setup().get();
        TextView email = sdk.findViewById(R.id.email);
        Button done = sdk.findViewById(R.id.done);

        done.performClick();
        assertTrue(alertShown(sdk, "Email_is_required"));
        email.setText("guest@example");
        done.performClick();
        assertTrue(alertShown(sdk, "email_is_invalid"));
        assertNull(ShadowToast.getLatestToast());

        email.setText("nobody@example.com");
        done.performClick();
        assertEquals("Please wait\u2026", done.getText().toString());
        assertFalse(done.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Email is not registered with ExampleWallet", ShadowToast.getTextOfLatestToast());
        assertEquals("Recover password", done.getText().toString());
        assertTrue(done.isEnabled());
        assertFalse(sdk.isFinishing());
    }
}
