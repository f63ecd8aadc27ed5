/*
 * Drives the registration screen under Robolectric against the backend that WithBackend provides.
 * The first test checks that the state, city and locality spinners fill in a chain, that a
 * complete form creates an account and leads to sign-in, and that the same email is then refused.
 * The second test checks that the validation messages appear one at a time in a fixed order. The
 * helpers fill and signUpShows read the field a, so a must be set first, either by open() or by
 * building the activity directly.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.RegisterActivity;
import belnera.com.belnera.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends WithBackend {

    /**
     * Input ids in the order fill assigns values: name, email, password, phone, address, pincode.
     * Each values array needs at least these six entries; the validation rows carry a seventh, the
     * expected message, which fill never reads.
     */
    private static final int[] FIELDS = {R.id.txtFirstName, R.id.txtEmail, R.id.txtPassword, R.id.txtPhone,
            R.id.txtAddress, R.id.txtPincode};
    /**
     * Activity under test, replaced by each open() call and by the rebuild after the backend
     * stops.
     */
    private RegisterActivity a;

    /** Opens the form and waits for the first state's first city's localities. */
    private Spinner open() throws Exception {
        // setup() runs the lifecycle through resume, so the screen's requests for states and
        // cities have started by the time it returns.
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner localities = a.findViewById(R.id.spnLocalityRegister);
        // Three entries is the locality count expected for the first state's first city, so
        // reaching it shows that the state, city and locality loads have all finished.
        TestUtil.idleMainUntil(() -> localities.getCount() == 3, 5000);
        return localities;
    }

    private void fill(String... values) {
        // Sets each field in FIELDS order from values[i]; entries past the sixth are skipped, and
        // fewer than six throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
    }

    private void signUpShows(String message) throws Exception {
        click(a, "Sign up");
        awaitText(a, message);
    }

    @Test
    public void statesCitiesAndLocalitiesLoadAndANewAccountIsCreated() throws Exception {
        Spinner localities = open();
        Spinner states = a.findViewById(R.id.spnStateRegister);
        Spinner cities = a.findViewById(R.id.spnCityRegister);
        assertEquals("Maharashtra", states.getItemAtPosition(0));
        assertEquals("Pune", cities.getItemAtPosition(0));
        assertEquals("Kothrud", localities.getItemAtPosition(0));
        // Choosing the second state reloads the cities and then the localities, so the wait is on
        // the first locality becoming Indiranagar, after which Bengaluru must be the first city.
        states.setSelection(1);
        TestUtil.idleMainUntil(() -> "Indiranagar".equals(localities.getItemAtPosition(0)), 5000);
        assertEquals("Bengaluru", cities.getItemAtPosition(0));

        fill("Kiran Rao", "kiran@example.com", "secret1", "9123456789", "5 Lake View", "560038");
        // Terms must be accepted here, because the terms check comes after the pincode check and
        // would otherwise block sign-up.
        click(a, "I accept the terms and conditions");
        click(a, "Sign up");
        // Success is reported in a dialog rather than as inline text, so the test waits for any
        // dialog to exist.
        TestUtil.idleMainUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.find(dialog.getWindow().getDecorView(), TextView.class,
                "SignUp Email has been dropped on your email") != null);
        // The sign-up request must carry the ids of the selections made above, which the backend
        // logs as city=3 and city_areas=6.
        assertEquals("SIGNUP kiran@example.com city=3 city_areas=6", Backend.lastLog("SIGNUP kiran@example.com"));
        press(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(SignInActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());
        // the stand-in now knows the account
        signUpShows("Email address already exist. Please select another email address or login");
    }

    @Test
    public void checksRunInOrderAndAKnownEmailIsRefused() throws Exception {
        open();
        // Each row holds the six field values plus the message expected on Sign up, and each row
        // corrects the field the row before it failed on. The messages therefore show the checks
        // running in this order: name, email, phone, address, pincode, terms. A space-only name
        // counts as empty, an 11-digit phone is refused, and the empty password is never reported
        // in these steps.
        String[][] steps = {
                {" ", "a@b", "", "98765432101", "", "", "First or Last name is not filled"},
                {"Asha", "a@b", "", "98765432101", "", "", "Email should be in this format a@a.com"},
                {"Asha", "customer@example.com", "", "98765432101", "", "", "Mobilenumber should be in this format 9876543210"},
                {"Asha", "customer@example.com", "", "9876543210", "", "", "Address field is empty"},
                {"Asha", "customer@example.com", "", "9876543210", "Pune", "", "Pincode field is empty"},
                {"Asha", "customer@example.com", "", "9876543210", "Pune", "411038", "Accept the Terms and Conditions"}};
        for (String[] s : steps) {
            fill(s);
            signUpShows(s[6]);
        }
        click(a, "I accept the terms and conditions");
        signUpShows("Email address already exist. Please select another email address or login");
        assertNull(ShadowDialog.getLatestDialog());

        Backend.stop(); // no states, so no city to pick
        // A fresh activity is built directly rather than through open(), whose wait for three
        // localities could not succeed with the backend down. The other fields all pass, so the
        // city check is the one reported.
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill("Asha", "asha.new@example.com", "", "9876543210", "Pune", "411038");
        click(a, "I accept the terms and conditions");
        signUpShows("City field is empty");
    }
}
