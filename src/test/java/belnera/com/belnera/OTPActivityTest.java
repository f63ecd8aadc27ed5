/*
 * Checks the OTP screen against the backend: a three-character code is refused, a wrong
 * four-character code shows the error view, and a resent code closes the screen with RESULT_OK.
 * Codes come from the backend's log through nextCode, whose static line remembers the last line
 * seen so each call waits for a newer one.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belnera.com.belnera.activity.OTPActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest extends WithBackend {

    private static String line;

    /** The code of the backend's next log line for the phone ("OTP 9811111111 1234"): its log is read as it comes. */
    private static String nextCode() throws InterruptedException {
        String before = line;
        // The check compares references, so it ends once lastLog returns a String object other
        // than the remembered one; while nothing is logged, a null result equals a null before and
        // the wait goes on.
        TestUtil.idleMainUntil(() -> (line = Backend.lastLog("OTP 9811111111 ")) != before, 5000);
        // The prefix "OTP 9811111111 " is 15 characters, so "OTP 9811111111 1234" yields "1234".
        return line.substring(15);
    }

    private static void verify(OTPActivity a, String code) {
        EditText field = a.findViewById(R.id.manual_enter_otp);
        // the user taps the field first (Robolectric's activity keeps its focused view apart)
        shadowOf(a).setCurrentFocus(field);
        field.setText(code);
        a.findViewById(R.id.verify_button).performClick();
    }

    @Test
    public void onlyFourCharactersWrongCodeShowsErrorResentCodeReturnsOk() throws Exception {
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.userPhone, "9811111111");
        OTPActivity a = Robolectric.buildActivity(OTPActivity.class).setup().get();
        TestUtil.idleMainUntil(() -> a.findViewById(R.id.verify_button).isEnabled(), 5000);
        assertEquals("You will receive OTP soon", ShadowToast.getTextOfLatestToast());
        verify(a, "123");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // Sends a code sure to differ from the real one: "1111" if the backend sent "0000", else
        // "0000".
        verify(a, nextCode().equals("0000") ? "1111" : "0000");
        TestUtil.idleMainUntil(() -> a.findViewById(R.id.otp_error_view).getVisibility() == View.VISIBLE, 5000);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.resend_otp).performClick();
        // The resend logs a new line, which nextCode waits for because line still holds the
        // earlier one.
        verify(a, nextCode());
        TestUtil.idleMainUntil(a::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
