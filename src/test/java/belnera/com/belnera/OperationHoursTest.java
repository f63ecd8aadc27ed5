/*
 * Checks the chef's operation-hours screen: chef 3's hours come as one row per day with a second
 * meal joined on new lines, chef 99 gets the empty view, and a stopped backend gets the failure
 * text. open stores the chef id in prefs before building the activity.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.OperationHoursActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OperationHoursTest extends WithBackend {

    private static OperationHoursActivity open(String chefId) {
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.chefId, chefId);
        return Robolectric.buildActivity(OperationHoursActivity.class).setup().get();
    }

    private static String row(View row) {
        // Joins three cells with " | ", e.g. "Monday | Breakfast | 07:00 - 11:00".
        return text(row, R.id.lblDate) + " | " + text(row, R.id.lblItemStatus) + " | " + text(row, R.id.lblItemName);
    }

    @Test
    public void oneRowPerDayWithASecondLineForASecondMeal() throws Exception {
        ListView list = open("3").findViewById(R.id.lstFoodAvailableHours);
        TestUtil.idleMainUntil(() -> list.getChildCount() == 2, 10000);
        assertEquals("Monday | Breakfast | 07:00 - 11:00", row(list.getChildAt(0)));
        // Friday's two meals share a row: the names and the time ranges are each joined by a
        // newline in the same order.
        assertEquals("Friday | Breakfast\nLunch | 07:00 - 11:00\n12:00 - 14:30", row(list.getChildAt(1)));
    }

    @Test
    public void withoutHoursTheEmptyViewShows() throws Exception {
        OperationHoursActivity a = open("99");
        TestUtil.idleMainUntil(() -> a.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.tableRow3).getVisibility());

        // Stopped before the second screen is built, so only its load fails.
        Backend.stop();
        OperationHoursActivity failed = open("3");
        awaitText(failed, FAILED);
        assertEquals(View.GONE, failed.findViewById(R.id.beeGifOperations).findViewById(R.id.view).getVisibility());
    }
}
