package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.PredefinedAddressActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.service.AddressDeleteService;

@RunWith(RobolectricTestRunner.class)
public class PredefinedAddressTest {

    /** A fresh stand-in per test: the tests add and delete the user's addresses. */
    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    private PredefinedAddressActivity a;
    private ListView list;

    /** The signed-in customer's address book, once it lists the given number of addresses. */
    private void open(int addresses) throws Exception {
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.userId, "1");
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), Keys.userLoggedIn, true);
        a = Robolectric.buildActivity(PredefinedAddressActivity.class).setup().get();
        list = a.findViewById(R.id.lstAddressList);
        TestUtil.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == addresses, 5000);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the add form and waits for its state, city and locality spinners. */
    private Spinner addForm() throws Exception {
        UiText.click(a, "Add new address");
        Spinner localities = a.findViewById(R.id.spnLocality);
        TestUtil.idleMainUntil(() -> localities.getCount() == 3, 5000);
        return localities;
    }

    private void submit(String flat, String apartment, String pincode) {
        ((EditText) a.findViewById(R.id.txtFlatNo)).setText(flat);
        ((EditText) a.findViewById(R.id.txtApartmentName)).setText(apartment);
        ((EditText) a.findViewById(R.id.txtPincode)).setText(pincode);
        UiText.click(a, "Submit");
    }

    @Test
    public void savedAddressesAreListedAndOneIsAddedAndOneDeleted() throws Exception {
        open(1);
        View first = row(0);
        assertEquals("Asha Patil", UiText.text(first, R.id.lblOwnername));
        assertEquals("B-203", UiText.text(first, R.id.lblFlatNo));
        assertEquals("Near City Pride", UiText.text(first, R.id.lblLandmark));
        assertEquals("Kothrud", UiText.text(first, R.id.lblLocality));
        assertEquals("Pune - 411038", UiText.text(first, R.id.lblCityNameandPincode));

        Spinner localities = addForm();
        ((Spinner) a.findViewById(R.id.spnStateAddress)).setSelection(1);
        TestUtil.idleMainUntil(() -> "Indiranagar".equals(localities.getItemAtPosition(0)), 5000);
        localities.setSelection(1);
        submit("C-12", "Lake Towers", "560034");
        TestUtil.idleMainUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertEquals(PredefinedAddressActivity.class.getName(), UiText.started(a));
        TestUtil.idleMainUntil(() -> list.getAdapter().getCount() == 2, 5000);
        assertEquals("Koramangala", UiText.text(row(1), R.id.lblLocality));
        assertEquals("Bengaluru - 560034", UiText.text(row(1), R.id.lblCityNameandPincode));
        assertEquals(View.GONE, row(1).findViewById(R.id.lblLandmark).getVisibility());

        row(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AddressDeleteService service = Robolectric.buildService(AddressDeleteService.class, delete).create().startCommand(0, 1).get();
        TestUtil.idleMainUntil(() -> shadowOf(service).isStoppedBySelf(), 5000);
        UiText.pull(a.findViewById(R.id.swipe_refresh));
        TestUtil.idleMainUntil(() -> list.getAdapter().getCount() == 1 && "C-12".equals(UiText.text(row(0), R.id.lblFlatNo)), 5000);
    }

    @Test
    public void editOpensTheAddressPrefilledAndSavesTheChange() throws Exception {
        open(1);
        row(0).findViewById(R.id.btnEdit).performClick();
        shadowOf(a.getMainLooper()).idle();
        View form = a.findViewById(R.id.frameContainer);
        assertEquals("Green Park Society", UiText.text(form, R.id.txtApartmentName));
        assertEquals("411038", UiText.text(form, R.id.txtPincode));
        assertEquals("Maharashtra", UiText.text(form, R.id.lblSpnState));
        assertEquals("Pune", UiText.text(form, R.id.lblSpnCity));
        assertEquals("Kothrud", UiText.text(form, R.id.lblSpnLocality));
        TestUtil.idleMainUntil(() -> ((Spinner) a.findViewById(R.id.spnLocality)).getCount() == 3, 5000);
        ((EditText) a.findViewById(R.id.txtFlatNo)).setText("B-204");
        UiText.click(a, "Submit");
        TestUtil.idleMainUntil(() -> UiText.shows(a, "Address updated successfully"), 5000);
        TestUtil.idleMainUntil(() -> "B-204".equals(UiText.text(row(0), R.id.lblFlatNo)), 5000);
        assertEquals("Kothrud", UiText.text(row(0), R.id.lblLocality));
        assertEquals(View.GONE, form.getVisibility());

        // adding after an edit shows the form again
        addForm();
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void formNeedsFlatApartmentAndPincodeAndAFourthAddressIsRefused() throws Exception {
        open(1);
        addForm();
        String[][] steps = {{"", "", "", "Flat No. or House No. field is missed"},
                {"C-12", "", "", " ApartmentName field is missed"},
                {"C-12", "Lake Towers", "", "Pincode field is missed"}};
        for (String[] s : steps) {
            submit(s[0], s[1], s[2]);
            assertTrue(s[3], UiText.shows(a, s[3]));
        }
        assertNull(shadowOf(a).getNextStartedActivity());

        for (int n = 2; n <= 3; n++) {
            open(n - 1);
            addForm();
            submit("F-" + n, "Tower " + n, "41100" + n);
            TestUtil.idleMainUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        }
        open(3);
        UiText.click(a, "Add new address");
        assertTrue(UiText.shows(a, "You can only have 3 adressess"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
