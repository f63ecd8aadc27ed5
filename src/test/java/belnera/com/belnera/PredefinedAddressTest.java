/*
 * Checks the address book. It covers listing a signed-in customer's addresses, adding through a
 * form with state, city and locality spinners, editing, and deleting through AddressDeleteService.
 * It also covers required fields, a limit of three, and the failure text when the backend is
 * stopped. The fields a, list and userId are shared by the helpers: open writes the prefs, builds
 * the activity and sets a and list, which row, addForm and submit then use. Addresses changed
 * during a test stay in the backend for the rest of that test.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.PredefinedAddressActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.service.AddressDeleteService;

@RunWith(RobolectricTestRunner.class)
public class PredefinedAddressTest extends WithBackend {

    /** A fresh stand-in per test: the tests add and delete the user's addresses. */
    @Before
    public void restartBackend() throws Exception {
        Backend.start();
    }

    private PredefinedAddressActivity a;
    private ListView list;
    /**
     * The customer whose prefs open writes; the last test switches it to a newly signed-up
     * customer.
     */
    private String userId = "1";

    /** The signed-in customer's address book, once it lists the given number of addresses. */
    private void open(int addresses) throws Exception {
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.userId, userId);
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), Keys.userLoggedIn, true);
        a = Robolectric.buildActivity(PredefinedAddressActivity.class).setup().get();
        list = a.findViewById(R.id.lstAddressList);
        // Waits for an exact count, so a list with more or fewer addresses makes the wait fail.
        TestUtil.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == addresses, 5000);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the add form and waits for its state, city and locality spinners. */
    private Spinner addForm() throws Exception {
        click(a, "Add new address");
        Spinner localities = a.findViewById(R.id.spnLocality);
        // The form counts as ready once the locality spinner holds three entries.
        TestUtil.idleMainUntil(() -> localities.getCount() == 3, 5000);
        return localities;
    }

    /**
     * Only the three text fields change; the spinners keep their current picks.
     */
    private void submit(String flat, String apartment, String pincode) {
        ((EditText) a.findViewById(R.id.txtFlatNo)).setText(flat);
        ((EditText) a.findViewById(R.id.txtApartmentName)).setText(apartment);
        ((EditText) a.findViewById(R.id.txtPincode)).setText(pincode);
        click(a, "Submit");
    }

    @Test
    public void savedAddressesAreListedAndOneIsAddedAndOneDeleted() throws Exception {
        open(1);
        View first = row(0);
        assertEquals("Asha Patil", text(first, R.id.lblOwnername));
        assertEquals("B-203", text(first, R.id.lblFlatNo));
        assertEquals("Near City Pride", text(first, R.id.lblLandmark));
        assertEquals("Kothrud", text(first, R.id.lblLocality));
        assertEquals("Pune - 411038", text(first, R.id.lblCityNameandPincode));

        Spinner localities = addForm();
        ((Spinner) a.findViewById(R.id.spnStateAddress)).setSelection(1);
        TestUtil.idleMainUntil(() -> "Indiranagar".equals(localities.getItemAtPosition(0)), 5000);
        localities.setSelection(1);
        // With the backend stopped the submit fails, the progress dialog is dismissed and the bee
        // animation is left INVISIBLE; the same form is then submitted again.
        Backend.stop();
        submit("C-12", "Lake Towers", "560034");
        awaitText(a, FAILED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, bee(a.findViewById(R.id.frameContainer)));
        Backend.start();
        submit("C-12", "Lake Towers", "560034");
        // A saved address reopens the address book, seen as the screen starting itself.
        assertEquals(PredefinedAddressActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());
        TestUtil.idleMainUntil(() -> list.getAdapter().getCount() == 2, 5000);
        assertEquals("Koramangala", text(row(1), R.id.lblLocality));
        assertEquals("Bengaluru - 560034", text(row(1), R.id.lblCityNameandPincode));
        // The new address has no landmark, so its label is GONE.
        assertEquals(View.GONE, row(1).findViewById(R.id.lblLandmark).getVisibility());

        row(0).findViewById(R.id.btnDelete).performClick();
        // The row leaves the adapter at once; the deletion itself goes to the backend through the
        // started service.
        assertEquals(1, list.getAdapter().getCount());
        // The service intent is only recorded, so the test builds and starts the service itself
        // and waits until it stops itself; a refresh then shows that only C-12 remains.
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AddressDeleteService service = Robolectric.buildService(AddressDeleteService.class, delete).create().startCommand(0, 1).get();
        TestUtil.idleMainUntil(() -> shadowOf(service).isStoppedBySelf(), 5000);
        pull(a.findViewById(R.id.swipe_refresh));
        TestUtil.idleMainUntil(() -> list.getAdapter().getCount() == 1 && "C-12".equals(text(row(0), R.id.lblFlatNo)), 5000);
    }

    @Test
    public void editOpensTheAddressPrefilledAndSavesTheChange() throws Exception {
        open(1);
        row(0).findViewById(R.id.btnEdit).performClick();
        shadowOf(a.getMainLooper()).idle();
        View form = a.findViewById(R.id.frameContainer);
        assertEquals("Green Park Society", text(form, R.id.txtApartmentName));
        assertEquals("411038", text(form, R.id.txtPincode));
        // The spinner labels show the saved state, city and locality by name.
        assertEquals("Maharashtra", text(form, R.id.lblSpnState));
        assertEquals("Pune", text(form, R.id.lblSpnCity));
        assertEquals("Kothrud", text(form, R.id.lblSpnLocality));
        TestUtil.idleMainUntil(() -> ((Spinner) a.findViewById(R.id.spnLocality)).getCount() == 3, 5000);
        ((EditText) a.findViewById(R.id.txtFlatNo)).setText("B-204");
        Backend.stop();
        click(a, "Submit");
        awaitText(a, FAILED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Backend.start();
        click(a, "Submit");
        awaitText(a, "Address updated successfully");
        TestUtil.idleMainUntil(() -> "B-204".equals(text(row(0), R.id.lblFlatNo)), 5000);
        assertEquals("Kothrud", text(row(0), R.id.lblLocality));
        // A saved edit hides the form again.
        assertEquals(View.GONE, form.getVisibility());

        // adding after an edit shows the form again
        addForm();
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void aLocalityNamedInTwoCitiesIsSavedWithTheIdOfThePickedCity() throws Exception {
        open(1);
        Spinner localities = addForm();
        ((Spinner) a.findViewById(R.id.spnCityAddress)).setSelection(1);
        TestUtil.idleMainUntil(() -> "Bandra".equals(localities.getItemAtPosition(0)), 5000);
        ((Spinner) a.findViewById(R.id.spnStateAddress)).setSelection(2);
        TestUtil.idleMainUntil(() -> "Miramar".equals(localities.getItemAtPosition(0)), 5000);
        localities.setSelection(1);
        submit("H-4", "Riverside", "403001");
        // Waits for the restart that a successful save triggers.
        TestUtil.started(a);
        JSONObject added = call("getFoodieAddress/1", null).getJSONArray("alladdress").getJSONObject(1);
        assertEquals("Panaji 10 Civil Lines", added.getString("city_name") + " " + added.getString("location") + " " + added.getString("area"));
    }

    @Test
    public void aFailedLoadSaysSoAndTheLastCustomersCountRefusesNoFormThatThenNeedsALocality() throws Exception {
        PredefinedAddressActivity.lastAddressIndex = 2; // a customer with three addresses was here before
        Backend.stop();
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.userId, userId);
        a = Robolectric.buildActivity(PredefinedAddressActivity.class).setup().get();
        awaitText(a, FAILED);
        assertEquals(View.GONE, bee(a.getWindow().getDecorView()));
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh)).isRefreshing());
        // Even with the count left over, Add new address opens the form here; with no localities
        // loaded, submit asks for one.
        click(a, "Add new address");
        submit("C-12", "Lake Towers", "560034");
        assertTrue(TestUtil.withText(a, "Locality field is missed") != null);
    }

    @Test
    public void formNeedsFlatApartmentAndPincodeAndAFourthAddressIsRefused() throws Exception {
        open(1);
        addForm();
        // Each step fills the fields so far and expects the message for the first one still empty,
        // in the order flat, apartment, pincode.
        String[][] steps = {{"", "", "", "Flat No. or House No. field is missed"},
                {"C-12", "", "", " ApartmentName field is missed"},
                {"C-12", "Lake Towers", "", "Pincode field is missed"}};
        for (String[] s : steps) {
            submit(s[0], s[1], s[2]);
            assertTrue(s[3], TestUtil.withText(a, s[3]) != null);
        }
        assertNull(shadowOf(a).getNextStartedActivity());

        // Adds the second and third addresses, reopening each time since a save restarts the
        // screen; n = 2 gives F-2, Tower 2 and pincode 411002.
        for (int n = 2; n <= 3; n++) {
            open(n - 1);
            addForm();
            submit("F-" + n, "Tower " + n, "41100" + n);
            TestUtil.started(a);
        }
        open(3);
        click(a, "Add new address");
        // A fourth address is refused with a message and the list stays shown.
        assertTrue(TestUtil.withText(a, "You can only have 3 adressess") != null);
        assertEquals(View.VISIBLE, list.getVisibility());

        // the next customer to sign in has no address yet and may add a first one
        call("getSignupData", "name=Kiran+Rao&email=kiran@example.com&password=kiran123");
        userId = "5";
        open(0);
        addForm();
        assertEquals(View.GONE, list.getVisibility());
    }
}
