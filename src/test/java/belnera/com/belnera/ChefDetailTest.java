/*
 * Exercises the chef detail screen reached from the menu's "About chef" button, together with its
 * reviews, rating and social-link fragments, against the backend from WithBackend. openDetails
 * fills the chef prefs through ChefMenuTest.chefChosen and builds the menu. It then presses "About
 * chef" and builds ChefDetailActivity from the intent the menu started, because Robolectric
 * records started activities without launching them. Reviews and rating fragments are looked up in
 * R.id.relativeLayout and the social one in R.id.checfDetailContainer. stars turns a RatingBar
 * into text so ratings compare as strings. The tests also cover failed requests, a review response
 * arriving after its screen closed, unrated and fractional ratings, and a guest trying to rate.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import belnera.com.belnera.activity.ChefDetailActivity;
import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.OperationHoursActivity;
import belnera.com.belnera.fragments.ChefReviewFragment;
import belnera.com.belnera.fragments.SocialNetworksFragment;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

/** The chef's detail screen with its reviews and rating fragments. */
@RunWith(RobolectricTestRunner.class)
public class ChefDetailTest extends WithBackend {

    /** The detail screen as the menu's "About chef" button opens it. */
    static ChefDetailActivity openDetails(String chefId, String bistro, String name, String ratings, String facebook) {
        return openDetails(Robolectric.buildActivity(ChefMenuActivity.class,
                ChefMenuTest.chefChosen(chefId, bistro, name, "open", ratings, facebook)).setup().get());
    }

    static ChefDetailActivity openDetails(ChefMenuActivity menu) {
        click(menu, "About chef");
        return Robolectric.buildActivity(ChefDetailActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static ListView openReviews(ChefDetailActivity a) throws Exception {
        click(a, "Reviews");
        ListView list = a.findViewById(R.id.lstReviews);
        // The list's empty view is set once the reviews request has answered, so it marks when the
        // rows, or their absence, are ready. The extra idle lets the adapter lay out the rows
        // before they are read.
        TestUtil.idleMainUntil(() -> list.getEmptyView() != null, 10000);
        shadowOf(a.getMainLooper()).idle();
        return list;
    }

    static String stars(RatingBar bar) {
        // Gives for example "4.0 of 5" for four stars on a five-star bar, so a rating and its
        // scale are checked in one comparison.
        return bar.getRating() + " of " + bar.getNumStars();
    }

    private static Fragment shown(ChefDetailActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
    }

    @Test
    public void detailsShowTheChefFromTheBackendAndOpenDialerMailHoursAndLinks() throws Exception {
        ChefDetailActivity a = openDetails("2", "Meera's Kitchen", "Meera Joshi", "4", "https://www.facebook.com/example");
        View screen = a.getWindow().getDecorView();
        // The about text arrives from the backend after the screen is shown, so the test waits
        // until it is non-empty before reading any field.
        TestUtil.idleMainUntil(() -> text(screen, R.id.lblAboutChef).length() > 0, 10000);
        assertEquals("Home-style Maharashtrian food cooked fresh every day.", text(screen, R.id.lblAboutChef));
        assertEquals("Meera's Kitchen", text(screen, R.id.lblChefDetailBeeName));
        assertEquals("4.0 of 5", stars(a.findViewById(R.id.ratingBarChefDetailMenu)));

        press(a.findViewById(R.id.imvPhoneButton));
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The phone button opens the dialer rather than calling, with the chef's number as a tel:
        // URI.
        assertEquals(Intent.ACTION_DIAL + " tel:9822000002", dial.getAction() + " " + dial.getDataString());
        press(a.findViewById(R.id.imvMailButton));
        // The mail button starts an intent that carries the actual mail intent in EXTRA_INTENT, as
        // a chooser does, so the recipient is read from the inner intent.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"chef@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(a, "Operation hours");
        assertEquals(OperationHoursActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The Facebook button opens the link in a web view fragment over the details, and back
        // removes that fragment again.
        press(a.findViewById(R.id.imbtnFbChefDetail));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.checfDetailContainer) instanceof SocialNetworksFragment);
        assertEquals("https://www.facebook.com/example", shadowOf((WebView) a.findViewById(R.id.webViewSocial)).getLastLoadedUrl());
        a.onBackPressed();
        shadowOf(a.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.checfDetailContainer));

        click(a, "My menu");
        // "My menu" finishes the detail screen, which leaves the menu underneath.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnratedChefShowsNoFilledStarAndAFractionalRatingHalfOneOnTheMenuAndTheDetails() {
        // Ratings arrive as strings. The literal "null" of an unrated chef shows as 0.0 stars, and
        // 3.5 keeps its half star, on both the menu bar and the detail bar.
        for (String rating : new String[] {"null", "3.5"}) {
            ChefMenuActivity menu = Robolectric.buildActivity(ChefMenuActivity.class,
                    ChefMenuTest.chefChosen("3", "Ravi's Tiffin Box", "Ravi Kumar", "open", rating, "")).setup().get();
            String expected = rating.equals("null") ? "0.0 of 5" : "3.5 of 5";
            assertEquals(expected, stars(menu.findViewById(R.id.ratingBarMenu)));
            assertEquals(expected, stars(openDetails(menu).findViewById(R.id.ratingBarChefDetailMenu)));
        }
    }

    @Test
    public void failedRequestsStopTheLoadersAndSaySoAndLateReviewsFindNoScreen() throws Exception {
        ChefMenuActivity menu = Robolectric.buildActivity(ChefMenuActivity.class,
                ChefMenuTest.chefChosen("2", "Meera's Kitchen", "Meera Joshi", "open", "4", "")).setup().get();
        ChefDetailActivity late = openDetails(menu);
        click(late, "Reviews");
        // Back closes the reviews before their response arrives. The sleep and idle let that late
        // response be handled with no screen, and the test only needs nothing to throw.
        late.onBackPressed(); // before the reviews come
        Thread.sleep(500);
        shadowOf(late.getMainLooper()).idle();

        // From here every request fails: first the detail load, then the reviews load. Each shows
        // the failure text.
        Backend.stop();
        ChefDetailActivity a = openDetails(menu);
        awaitText(a, FAILED);
        assertEquals(View.GONE, bee(a.getWindow().getDecorView()));
        click(a, "Reviews");
        awaitText(a, FAILED);
        assertEquals(View.INVISIBLE, bee(shown(a).getView()));
    }

    @Test
    public void reviewsComeFromTheBackendAndClosingThemBringsTheToolbarButtonsBack() throws Exception {
        ChefDetailActivity a = openDetails("2", "Meera's Kitchen", "Meera Joshi", "4", "");
        View row = openReviews(a).getChildAt(0);
        assertTrue(shown(a) instanceof ChefReviewFragment);
        // While reviews are shown the toolbar's mail button is GONE and the hours button
        // INVISIBLE. Back below restores both to VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.imvMailButton).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnOperationHour).getVisibility());
        assertEquals("Asha Patil", text(row, R.id.lblRatersName));
        // The review's date is shown wrapped in parentheses.
        assertEquals("(2024-01-16 09:31:00)", text(row, R.id.lblCreatedDate));
        assertEquals("Tasty thali, just like home.", text(row, R.id.lblRatingComment));
        assertEquals("4.0 of 5", stars(row.findViewById(R.id.ratingBarRated)));

        a.onBackPressed();
        shadowOf(a.getMainLooper()).idle();
        assertNull(shown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imvMailButton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnOperationHour).getVisibility());
    }

    @Test
    public void aChefWithoutReviewsShowsTheEmptyView() throws Exception {
        // Chef 4 has no reviews, so the list has no rows and its empty view is visible.
        ListView list = openReviews(openDetails("4", "Anita's Coastal Kitchen", "Anita Desai", "5", ""));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void aSignedInUserRatesThenReviewsAndTheReviewIsListed() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Rating needs a signed-in user with a user id. The guest test below gets a toast instead
        // of the fragment.
        PrefsHelper.putBoolean(c, Keys.userLoggedIn, true);
        PrefsHelper.putString(c, Keys.userId, "1");
        ChefDetailActivity a = openDetails("3", "Ravi's Tiffin Box", "Ravi Kumar", "null", "");
        click(a, "Rate");
        Fragment rate = shown(a);
        assertEquals("Ravi Kumar's Review", text(rate.getView(), R.id.chef_name));
        EditText review = rate.getView().findViewById(R.id.txtReview);
        View submit = rate.getView().findViewById(R.id.btnSubmitReview);
        review.setText("Crisp dosas, great sambar.");
        press(submit);
        // A review sent before any rating is refused with this message.
        assertTrue(TestUtil.withText(a, "First rate the chef please") != null);

        press(rate.getView().findViewById(R.id.btnRate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(4);
        // Setting a rating in the dialog closes it at once. The test then waits on the fragment's
        // private ratingSubmitted flag, read by reflection, before sending a review.
        assertFalse(dialog.isShowing());
        TestUtil.idleMainUntil(() -> ReflectionHelpers.<Boolean>getField(rate, "ratingSubmitted"), 10000);
        // A review of only spaces counts as empty and gets the toast.
        review.setText("   ");
        press(submit);
        assertEquals("Fill in reviews please", ShadowToast.getTextOfLatestToast());

        review.setText("Crisp dosas, great sambar.");
        press(submit);
        // A successful submit shows an AlertDialog, and its positive button closes the rate
        // fragment.
        TestUtil.idleMainUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your review", text(done.getWindow().getDecorView(), R.id.alertTitle));
        press(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(shown(a));

        // Reopened reviews list the new one first, with the 4 stars given above.
        View row = openReviews(a).getChildAt(0);
        assertEquals("Crisp dosas, great sambar.", text(row, R.id.lblRatingComment));
        assertEquals("4.0 of 5", stars(row.findViewById(R.id.ratingBarRated)));

        // A second rating, then a review sent with the backend stopped: the submit fails and the
        // failure text shows.
        a.onBackPressed();
        click(a, "Rate");
        Fragment again = shown(a);
        press(again.getView().findViewById(R.id.btnRate));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar)).setRating(5);
        TestUtil.idleMainUntil(() -> ReflectionHelpers.<Boolean>getField(again, "ratingSubmitted"), 10000);
        Backend.stop();
        ((EditText) again.getView().findViewById(R.id.txtReview)).setText("Still good.");
        press(again.getView().findViewById(R.id.btnSubmitReview));
        awaitText(a, FAILED);
        assertEquals(View.INVISIBLE, bee(again.getView()));
    }

    @Test
    public void aGuestGetsTheSignInToastInsteadOfTheRating() throws Exception {
        ChefDetailActivity a = openDetails("3", "Ravi's Tiffin Box", "Ravi Kumar", "null", "");
        click(a, "Rate");
        assertEquals("You need to be signed in to Review the chef", ShadowToast.getTextOfLatestToast());
        assertNull(shown(a));
    }
}
