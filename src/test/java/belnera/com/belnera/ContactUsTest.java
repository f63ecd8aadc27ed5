/*
 * Tests the contact screen without a backend: the call icon and number start a dial intent, and
 * when nothing can take the call the number goes to the clipboard with a toast. The form checks
 * name, phone and comment in that order, and a full form opens an email chooser and closes the
 * screen.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import belnera.com.belnera.activity.ContactUs;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private static void type(ContactUs a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses submit and returns whether the message shows (the queue is emptied for the next one). */
    private static boolean submitShows(ContactUs a, String message) {
        // The message is a crouton, so the main looper is idled to let it show before the view
        // tree is searched.
        a.findViewById(R.id.btnSubmit).performClick();
        shadowOf(a.getMainLooper()).idle();
        boolean shown = TestUtil.withText(a, message) != null;
        // Queued croutons are cancelled so that the next check can't find this message again.
        Crouton.cancelAllCroutons();
        return shown;
    }

    @Test
    public void callIconAndNumberOpenTheDialerOrCopyTheNumber() {
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        // Both the icon and the number must start the same dial intent.
        for (int id : new int[]{R.id.imv2, R.id.contact1}) {
            a.findViewById(id).performClick();
            Intent dial = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+15555550100", dial.getData().toString());
        }

        // With activity checking on, Robolectric refuses an intent that no installed activity
        // resolves. The dial then fails, no activity is recorded, and the screen falls back to the
        // clipboard and a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.contact1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+15555550100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("No app found to handle calls! Contact Number copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitChecksNameThenPhoneThenCommentAndSendsTheMessageByEmail() {
        // Clears croutons left by an earlier test, since cancelAllCroutons works on a queue shared
        // across activities.
        Crouton.cancelAllCroutons();
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        // Each check fills every field but the one under test, so the message seen proves the
        // order: name, then phone, then comment.
        type(a, R.id.txtPhone, "9876543210");
        type(a, R.id.txtComment, "Great food");
        assertTrue(submitShows(a, "Name field is Empty"));
        type(a, R.id.txtName, "Asha");
        type(a, R.id.txtPhone, "");
        assertTrue(submitShows(a, "Phone field is Empty"));
        type(a, R.id.txtPhone, "9876543210");
        type(a, R.id.txtComment, "");
        assertTrue(submitShows(a, "Comment field is Empty"));
        // A failed check neither starts anything nor closes the screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        type(a, R.id.txtComment, "Great food");
        a.findViewById(R.id.btnSubmit).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@company.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact us - Asha", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Address reads "Not informed" because the form has no address filled in.
        assertTrue(body, body.contains("Name: Asha") && body.contains("Address: Not informed")
                && body.contains("Phone: 9876543210") && body.contains("Comment: Great food"));
        // Sending the email also finishes the screen.
        assertTrue(a.isFinishing());
    }
}
