/*
 * Exercises the sign-in screen: customer and chef logins, the login made during checkout, input
 * checks, a refused password, a stopped backend, the forgot-password dialog and the guest and
 * sign-up links. open builds the screen with an optional intent, and press types the email and
 * password and then taps a button by its label. login does the same and also returns the class
 * name of the screen that was started. The results are checked against the profile kept in
 * preferences.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.ChefScreenActivity;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.activity.RegisterActivity;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends WithBackend {

    /**
     * A null intent gives the plain entry; an intent carrying Keys.paymentSignIn marks the sign-in
     * as part of checkout.
     */
    private static SignInActivity open(Intent intent) {
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /**
     * Both fields are typed before each tap, replacing whatever earlier attempts left in them.
     */
    private static void press(SignInActivity a, String email, String password, String button) {
        ((EditText) a.findViewById(R.id.txtUserName)).setText(email);
        ((EditText) a.findViewById(R.id.txtPassword)).setText(password);
        click(a, button);
    }

    /** Signs in and returns the screen it opens. */
    private static String login(SignInActivity a, String email, String password, String button) throws Exception {
        press(a, email, password, button);
        // Returns only the target class name; the extras of the started intent are not checked.
        return TestUtil.started(a).getComponent().getClassName();
    }

    @Test
    public void customerLoginStoresTheProfileAndOpensTheHomeScreen() throws Exception {
        SignInActivity a = open(null);
        // The email has spaces around it, so the screen must trim it before the login is accepted;
        // the stored email is the trimmed form.
        assertEquals(TabLayoutScreenActivity.class.getName(), login(a, " customer@example.com ", "customer123", "Sign in"));
        assertEquals("1", PrefsHelper.getString2(a, Keys.userId));
        assertEquals("customer@example.com", PrefsHelper.getString2(a, Keys.userEmail));
        // The name and phone are not typed into the form; they come from the backend's reply.
        assertEquals("Asha Patil", PrefsHelper.getString2(a, Keys.userName));
        assertEquals("9876543210", PrefsHelper.getString2(a, Keys.userPhone));
        assertTrue(PrefsHelper.getBoolean2(a, Keys.userLoggedIn));
        // The sign-in screen finishes itself after a successful login.
        assertTrue(a.isFinishing());
    }

    @Test
    public void chefGoesToTheDashboardAndACustomerFromPaymentToCheckout() throws Exception {
        SignInActivity chef = open(null);
        // The Chef login button leads to the chef dashboard and sets the chefLogin flag.
        assertEquals(ChefScreenActivity.class.getName(), login(chef, "chef@example.com", "chef123", "Chef login"));
        assertEquals("2", PrefsHelper.getString2(chef, Keys.userId));
        assertTrue(PrefsHelper.getBoolean2(chef, Keys.chefLogin));

        // The paymentSignIn extra sends a successful customer login to checkout instead of the
        // home screen.
        SignInActivity customer = open(new Intent().putExtra(Keys.paymentSignIn, true));
        assertEquals(ContinueCheckOutActivity.class.getName(), login(customer, "customer@example.com", "customer123", "Sign in"));
    }

    @Test
    public void badInputIsRefusedInOrderAndAWrongPasswordStoresNothing() throws Exception {
        SignInActivity a = open(null);
        // The email check runs first and stops there: the empty password goes unreported while the
        // email lacks a domain suffix.
        press(a, "customer@example", "", "Sign in");
        // These messages are found at once, without waiting, so the checks run before any request
        // is made.
        assertTrue(TestUtil.withText(a, "Email should be in this format a@a.com") != null);
        // A password of spaces counts as empty.
        press(a, "customer@example.com", "   ", "Sign in");
        assertTrue(TestUtil.withText(a, "Password field is Empty") != null);
        // A wrong password reaches the backend, whose answer arrives later; that is why this step
        // uses awaitText rather than an immediate lookup.
        press(a, "customer@example.com", "wrong", "Sign in");
        awaitText(a, "Email or Password is invalid!");
        // When the backend refuses, nothing is started and no profile is stored.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(PrefsHelper.getString2(a, Keys.userId));
        assertFalse(PrefsHelper.getBoolean2(a, Keys.userLoggedIn));

        // Stopping the backend makes the request itself fail, which shows the FAILED text.
        Backend.stop();
        press(a, "customer@example.com", "customer123", "Sign in");
        awaitText(a, FAILED);
        // The value bee gives for the window must be View.GONE once the failure is shown.
        assertEquals(View.GONE, bee(a.getWindow().getDecorView()));
    }

    private static void forgotPassword(SignInActivity a, String answer) throws Exception {
        click(a, "Forgot password?");
        // The tap opens a dialog; its EditText takes the email address and its positive button
        // sends the request.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestUtil.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("customer@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer appears on the sign-in screen, not in the dialog.
        awaitText(a, answer);
    }

    @Test
    public void forgotPasswordShowsTheBackendsAnswerAndTheLinksOpenTheirScreens() throws Exception {
        SignInActivity a = open(null);
        forgotPassword(a, "A link to reset your password has been sent to your email");
        Backend.stop();
        // The same dialog shows the failure text once the backend is stopped.
        forgotPassword(a, FAILED);

        // Continue as guest opens the home screen without signing in.
        click(a, "Continue as guest");
        assertEquals(TabLayoutScreenActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());
        SignInActivity b = open(null);
        click(b, "New here? Sign up");
        assertEquals(RegisterActivity.class.getName(), TestUtil.started(b).getComponent().getClassName());
    }
}
