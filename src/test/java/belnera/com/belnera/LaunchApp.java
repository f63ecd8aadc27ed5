/*
 * Starts the app at its splash screen, follows the intent the splash fires into the next activity
 * and records what that screen shows. launch passes the second activity's decor view to three
 * steps in turn: to loaded for the wait, to dump for a text outline, and last to a Canvas that
 * draws it into a PNG under target. The fixed screen qualifiers set that view's size, and so the
 * size of the image.
 */
package belnera.com.belnera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import belnera.com.belnera.activity.SplashScreenActivity;

/** Not a test (surefire's name patterns skip it): the body of {@link AppLauncher}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = TestUtil.started(splash);
        // The intent names its target only by class name, so the class is loaded by reflection;
        // asSubclass throws ClassCastException if it is no Activity, and passing next keeps the
        // splash's extras.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, next).setup().get();
        // A failed wait is not fatal: its AssertionError is caught, so a screen whose spinners
        // never fill still gets dumped and captured.
        try {
            TestUtil.idleMainUntil(() -> loaded(a.getWindow().getDecorView()), 5000);
        } catch (AssertionError e) {
            System.out.println("launcher: nothing loaded from the backend");
        }
        System.out.println("launcher: screen " + cls.getSimpleName());
        dump(a.getWindow().getDecorView(), "");
        View root = a.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException on a zero width or height, so this relies
        // on setup having laid out the window.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/launch-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: screenshot " + f.getAbsolutePath());
    }

    /** True once every spinner shows and holds more than the start screen's "Select City" prompt. */
    private static boolean loaded(View v) {
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            // A hidden or empty spinner also fails, so one spinner that never shows keeps the wait
            // going until it gives up.
            return s.isShown() && s.getCount() > 0 && !"Select City".equals(s.getItemAtPosition(0));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Stops at the first unloaded child; other leaves and empty groups pass, so a screen
            // with no spinner counts as loaded at once.
            for (int i = 0; i < g.getChildCount(); i++) if (!loaded(g.getChildAt(i))) return false;
        }
        return true;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A spinner with a selection lists all its items in place of text, e.g. [Pune, Mumbai],
        // the separator going before every item but the first.
        if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            Spinner s = (Spinner) v;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.getCount(); i++) b.append(i == 0 ? "" : ", ").append(s.getItemAtPosition(i));
            text = " [" + b + "]";
        }
        System.out.println("launcher: " + indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
