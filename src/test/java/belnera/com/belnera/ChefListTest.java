/*
 * Checks the chef list tab. The chefs for the stored city, area and cuisine are fetched from the
 * backend and shown as dish rows, grouped under a drawn header per chef. The headers are
 * decorations painted onto the RecyclerView rather than child views. So RecordingCanvas paints the
 * list into an offscreen bitmap and logs the text and bitmap sizes drawn, and headerRoom reads the
 * space a decoration reserves above a row. The test also binds a header directly, taps a row to
 * check the stored prefs and the menu intent, and restarts the screen after the area changes.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.adapters.ChefListAdapter;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ChefListTest extends WithBackend {

    /** Records the text and bitmap sizes a view draws: the chef headers are drawn, not laid out. */
    static final class RecordingCanvas extends Canvas {
        /**
         * Each drawText call adds "|" plus the text, so a chef header appears in order as
         * "|bistro|by chef|".
         */
        final StringBuilder drawn = new StringBuilder();

        RecordingCanvas(View v) {
            // The bitmap takes the view's current size, so the view must already be laid out with
            // non-zero width and height. The whole view is drawn during construction, so drawn is
            // complete once the constructor returns.
            super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            drawn.append('|').append(text.subSequence(start, end));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only the bitmap's size is logged, which is enough to tell that the header photo has
            // been drawn.
            drawn.append("|bitmap ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
    }

    private static String rowText(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.food_name);
    }

    private static int headerRoom(RecyclerView list, int position) {
        // The top decoration height is the room reserved for a chef header above the row. It is
        // zero for rows inside a chef's group.
        return list.getLayoutManager().getTopDecorationHeight(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void chefsOfTheStoredAreaShowUnderTheirHeadersAndARowOpensThatChefsMenu() throws Exception {
        Context c = org.robolectric.RuntimeEnvironment.getApplication();
        PrefsHelper.putString(c, Keys.cityId, "1");
        PrefsHelper.putString(c, Keys.placeId, "1");
        PrefsHelper.putString(c, Keys.cuisineType, "");
        ActivityController<TabLayoutScreenActivity> screen = Robolectric.buildActivity(TabLayoutScreenActivity.class).setup();
        TabLayoutScreenActivity a = screen.get();
        RecyclerView list = a.findViewById(R.id.chef_recycler_view);
        TestUtil.idleMainUntil(() -> list.getChildCount() > 0, 10000);

        // chefs 2 and 3: three preview dishes and "More..." each
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Veg Thali", rowText(list, 0));
        // Position 0 starts Meera's group and so has header room. Position 1 continues the group
        // and has none.
        int headerHeight = headerRoom(list, 0);
        assertTrue(headerHeight > 0);
        assertEquals(0, headerRoom(list, 1));
        assertTrue(new RecordingCanvas(list).drawn.toString().contains("|Meera's Kitchen|by Meera Joshi|"));
        // the photo arrives from the stand-in's /uploads (a 48x48 image) and is drawn in the header
        TestUtil.idleMainUntil(() -> new RecordingCanvas(list).drawn.toString().contains("|bitmap 48x48|"), 10000);

        // Scrolls so that the second chef's first row, at position 4, is bound. Position 3 is the
        // first chef's "More..." row.
        list.scrollToPosition(4);
        TestUtil.idleMainUntil(() -> list.findViewHolderForAdapterPosition(4) != null, 10000);
        assertEquals("More...", rowText(list, 3));
        assertEquals("Masala Dosa", rowText(list, 4));
        assertEquals(headerHeight, headerRoom(list, 4));
        assertTrue(new RecordingCanvas(list).drawn.toString().contains("|Ravi's Tiffin Box|by Ravi Kumar|"));

        // a header bound again shows each chef's own stars: Meera's four, none for the unrated Ravi
        ChefListAdapter adapter = (ChefListAdapter) list.getAdapter();
        RecyclerView.ViewHolder header = adapter.createViewHolder(list);
        RatingBar stars = header.itemView.findViewById(R.id.ratingBar);
        for (int position : new int[]{0, 4, 0}) {
            // Going back to position 0 after the unrated chef checks that each bind sets the bar
            // again rather than keeping the last value.
            adapter.bindHeaderViewHolder(header, position);
            assertEquals(position == 0 ? 4f : 0f, stars.getRating(), 0f);
        }

        // Tapping a row stores the chosen chef in prefs and starts the menu with the chef's values
        // as string extras. The unrated chef's rating passes on as the text "null".
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("3", PrefsHelper.getString2(c, Keys.chefId));
        assertEquals("Ravi's Tiffin Box", PrefsHelper.getString2(c, Keys.chefBeestroName));
        assertEquals("https://127.0.0.1:" + Backend.PORT + "/uploads/chef3.png", PrefsHelper.getString2(c, Keys.chefImage));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChefMenuActivity.class.getName(), next.getComponent().getClassName());
        StringBuilder extras = new StringBuilder();
        for (String key : new String[]{"online", "minOrder", "chefRatings", "facebook", "twitter", "distance"}) {
            extras.append(next.getStringExtra(key)).append(';');
        }
        assertEquals("open;150;null;;https://twitter.com/example;--;", extras.toString());

        // back on the list after another area was chosen: that area's chef under its own header
        PrefsHelper.putString(c, Keys.cityId, "2");
        PrefsHelper.putString(c, Keys.placeId, "4");
        // Cycling the screen from pause to resume makes it read the new city and area and reload,
        // giving three items for that area.
        screen.pause().stop().start().resume();
        TestUtil.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10000);
        assertEquals("Prawn Curry Rice", rowText(list, 0));
        assertTrue(new RecordingCanvas(list).drawn.toString().contains("|Anita's Coastal Kitchen|by Anita Desai|"));
    }
}
