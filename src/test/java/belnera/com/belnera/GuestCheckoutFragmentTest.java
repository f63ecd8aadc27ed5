/*
 * Tests the guest form that proceeding from the cart shows over the menu. Valid details are stored
 * in the prefs and open checkout. Sign-in from the form returns to checkout. The fields are
 * checked email first, then phone, then name, and a backend failure shows the failure text and
 * hides the loader.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class GuestCheckoutFragmentTest extends WithBackend {

    /** A guest's checkout of one Veg Thali: the guest form over the menu. */
    private static ChefMenuActivity guestForm() throws Exception {
        // The cart is the one the doc comment names, built by CartFragmentTest.menuWith.
        ChefMenuActivity a = CartFragmentTest.menuWith("2", "1", "1", 0);
        CartFragmentTest.openCart(a).findViewById(R.id.btnProceedToCheckOut).performClick();
        // Idling lets the guest form fragment replace the cart.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    private static void continueAsGuest(ChefMenuActivity a, String email, String phone, String name) {
        ((EditText) a.findViewById(R.id.txtCheckoutEmail)).setText(email);
        ((EditText) a.findViewById(R.id.txtCheckoutPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.txtCheckoutName)).setText(name);
        a.findViewById(R.id.btnContinueAsGuest).performClick();
    }

    @Test
    public void guestIsStoredAndOpensCheckoutOrSignsInAndReturnsToCheckout() throws Exception {
        ChefMenuActivity a = guestForm();
        continueAsGuest(a, "guest@example.com", "9811111111", "Guest One");
        // Continue as guest opens checkout.
        assertEquals(ContinueCheckOutActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());
        Context c = a;
        // The stored user id is the one the backend gives the new guest; the name, email and phone
        // are stored as typed.
        assertEquals("5 Guest One guest@example.com 9811111111", PrefsHelper.getString2(c, Keys.userId) + " "
                + PrefsHelper.getString2(c, Keys.userName) + " " + PrefsHelper.getString2(c, Keys.userEmail) + " "
                + PrefsHelper.getString2(c, Keys.userPhone));

        a.findViewById(R.id.btnSignInCheckOut).performClick();
        // Sign-in is built from the intent the form started, so it carries whatever the form
        // passed on.
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, TestUtil.started(a)).setup().get();
        ((EditText) s.findViewById(R.id.txtUserName)).setText("customer@example.com");
        ((EditText) s.findViewById(R.id.txtPassword)).setText("customer123");
        click(s, "Sign in");
        // After sign-in the flow goes back to checkout, not the home screen.
        assertEquals(ContinueCheckOutActivity.class.getName(), TestUtil.started(s).getComponent().getClassName());
    }

    @Test
    public void checksEmailThenPhoneThenName() throws Exception {
        ChefMenuActivity a = guestForm();
        // Each call fixes one more field, so the message seen shows the order: email, then phone,
        // then name.
        continueAsGuest(a, "guest@", "", "");
        awaitText(a, "Email should be in this format a@a.com");
        continueAsGuest(a, "guest@example.com", "", "");
        awaitText(a, "Mobile Phone field is Empty");
        // A name of one space counts as empty.
        continueAsGuest(a, "guest@example.com", "9811111111", " ");
        awaitText(a, "Name field is Empty");
        // None of the failed checks starts an activity.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // With the backend down, a valid guest gets the shared failure text, and the form's loader
        // ends up GONE.
        Backend.stop();
        continueAsGuest(a, "guest@example.com", "9811111111", "Guest One");
        awaitText(a, FAILED);
        assertEquals(View.GONE, bee(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu).getView()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
