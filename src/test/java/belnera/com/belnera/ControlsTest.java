/*
 * Tests two custom views under xhdpi, with no backend. The clearable text field must clear only on
 * an ACTION_UP past the icon's left edge, and must call its clear listener instead of clearing
 * when one is set. The bee loader is checked through ShadowGifMovie, which takes a GIF's total
 * frame delay as its duration and records each time the view sets. The loader must loop that time
 * over the duration and ask to redraw.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.ClearableAutoCompleteTextView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ControlsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own freshly set-up activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layOut(View v, int width, int height) {
        // Exact measure specs give the view exactly the stated size without a parent, and layout
        // places it at the origin.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    private static void tap(View v, int action, float x) {
        // A single event at height 10, with down time, event time and meta state all zero.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void clearIconEmptiesTheTextOnlyWhenTappedOrCallsTheListenerSetInstead() {
        ClearableAutoCompleteTextView field = new ClearableAutoCompleteTextView(screen);
        // width 400, padding 16, icon 48 (24 dp at xhdpi): the icon starts after x = 336
        field.setPadding(0, 0, 16, 0);
        // The field needs layout params of the same size to be measured alone.
        field.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        layOut(field, 400, 100);
        field.setText("Kothrud");

        // x = 336 is on the icon's edge, not past it, so nothing is cleared.
        tap(field, MotionEvent.ACTION_UP, 336);
        // A DOWN inside the icon doesn't clear either; only an UP does.
        tap(field, MotionEvent.ACTION_DOWN, 380);
        assertEquals("Kothrud", field.getText().toString());
        // 337 is past 336, so the UP clears the text.
        tap(field, MotionEvent.ACTION_UP, 337);
        assertEquals("", field.getText().toString());

        List<String> calls = new ArrayList<>();
        // Once a listener is set, a tap on the icon calls it and leaves the text as it is.
        field.setOnClearListener(() -> calls.add("clear"));
        field.setText("Aundh");
        tap(field, MotionEvent.ACTION_UP, 380);
        assertEquals(Arrays.asList("clear"), calls);
        assertEquals("Aundh", field.getText().toString());
    }

    /**
     * Robolectric has no GIF decoding behind Movie, in legacy or native graphics (decodeStream gives
     * null), so this one reads the GIF's frame delays and records the times the view sets.
     */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * Sum of the frame delays in milliseconds.
         */
        int duration;
        /**
         * Every time the view passes to setTime, in order.
         */
        final List<Integer> times = new ArrayList<>();

        @Implementation
        protected static Movie decodeStream(InputStream in) throws Exception {
            // Reads the stream with the first GIF reader that ImageIO offers.
            ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
            gif.setInput(ImageIO.createImageInputStream(in));
            // A real Movie instance is made through its constructor taking a long, so that its
            // shadow can be extracted and filled in.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            ShadowGifMovie s = Shadow.extract(movie);
            for (int i = 0; i < gif.getNumImages(true); i++) {
                // Frame metadata in the standard ImageIO GIF image format, whose
                // GraphicControlExtension holds the delay.
                IIOMetadataNode frame = (IIOMetadataNode) gif.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) frame.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays are in hundredths of a second: a delayTime of 30 adds 300 ms.
                s.duration += 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
            return movie;
        }

        @Implementation
        protected int duration() {
            return duration;
        }

        @Implementation
        protected boolean setTime(int time) {
            times.add(time);
            // Reports every time as accepted.
            return true;
        }

        /**
         * Drawing does nothing, since no frames are decoded to pixels.
         */
        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
        }
    }

    /**
     * The shadow applies only to this test, so the field test uses the normal Movie.
     */
    @Test
    @Config(shadows = ShadowGifMovie.class)
    public void beeLoaderLoopsThePbeeFlyAnimation() {
        View loader = LayoutInflater.from(screen).inflate(R.layout.view_bee_loader, null);
        BeeGif bee = loader.findViewById(R.id.view);
        bee.setVisibility(View.VISIBLE);
        layOut(loader, 200, 200);
        // gifMovie is read from the view directly to reach the shadow that decodeStream filled.
        ShadowGifMovie movie = Shadow.extract(bee.gifMovie);
        assertEquals(600, movie.duration); // pbee_fly: two frames of 300 ms

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        bee.draw(canvas);
        // First draw sets 0; after 250 ms the next sets 250. After 600 ms more the elapsed time is
        // 850, and 850 mod 600 = 250, so the loop repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        bee.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        bee.draw(canvas);
        assertEquals(Arrays.asList(0, 250, 250), movie.times);
        // Drawing asks for another frame, so the view stays invalidated.
        assertTrue(shadowOf(bee).wasInvalidated());
    }
}
