/*
 * Contact screen. The call icon and the number text both open the dialer with a fixed number, or
 * copy that number to the clipboard with a toast when no app handles dialing. Submit checks name,
 * phone and comment, then builds an HTML-formatted email to the support address and opens an app
 * chooser. The toolbar's up arrow and the back key both just finish the activity.
 */
package belnera.com.belnera.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.MessageHelper;

public class ContactUs extends BaseActivity {

    ClipboardManager clipboardManager;
    Toolbar toolbar;

    private EditText nameInput, phoneInput, commentInput, addressInput;
    private TextView contactText;
    private Button submitButton;
    private ImageView callIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow is shown and its click is routed to onBackPressed, so both paths close the
        // screen the same way.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameInput = (EditText) findViewById(R.id.txtName);
        phoneInput = (EditText) findViewById(R.id.txtPhone);
        commentInput = (EditText) findViewById(R.id.txtComment);
        addressInput = (EditText) findViewById(R.id.txtAddress);

        // Gets an instance of the clipboard service to copy information to clipboard if call can't be made
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // This function runs when call icon is clicked
        callIcon = (ImageView) findViewById(R.id.imv2);
        callIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer without placing a call; the broad catch
                // also covers ActivityNotFoundException when no dialer exists.
                try {
                    Intent calling = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100"));
                    startActivity(calling);
                } catch (Exception e) {
                    ClipData clip = ClipData.newPlainText("Copied", "+15555550100");
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(ContactUs.this, "No app found to handle calls! Contact Number copied to clipboard", Toast.LENGTH_LONG).show();
                }
            }
        });

        // This function runs when contact number is clicked
        contactText = (TextView) findViewById(R.id.contact1);
        // Same dial-or-copy behaviour as the call icon, so tapping the number itself works too.
        contactText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent calling = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100"));
                    startActivity(calling);
                } catch (Exception e) {
                    ClipData clip = ClipData.newPlainText("Copied", "+15555550100");
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(ContactUs.this, "No app found to handle calls! Contact Number copied to clipboard", Toast.LENGTH_LONG).show();
                }
            }
        });

        // This function runs when the submit button is clicked
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one is reported.
                // Whitespace-only text counts as filled, and the address is optional.
                if (nameInput.getText().toString().isEmpty()) {
                    MessageHelper.showMessage(ContactUs.this, "Name field is Empty", Toast.LENGTH_LONG);
                } else if (phoneInput.getText().toString().isEmpty()) {
                    MessageHelper.showMessage(ContactUs.this, "Phone field is Empty", Toast.LENGTH_LONG);
                } else if (commentInput.getText().toString().isEmpty()) {
                    MessageHelper.showMessage(ContactUs.this, "Comment field is Empty", Toast.LENGTH_LONG);
                } else {
                    String Name = nameInput.getText().toString();
                    String Phone = phoneInput.getText().toString();
                    String Comment = commentInput.getText().toString();
                    String Address;
                    Address = addressInput.getText().toString();
                    // A blank address is sent as "Not informed" so that line of the email is never
                    // empty.
                    if (addressInput.getText().toString().length() == 0)
                        Address = "Not informed";

                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that take email messages.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact us - " + Name);

                    // fromHtml turns the br tags into line breaks and the b tags into bold field
                    // labels. The result is a styled Spanned, not raw markup.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("To whom it may concern,<br><br>This is a message from the \"Contact Us\" form on your application. " +
                            "<br><br><b>Name: </b>" + Name + "<br><br><b>Address: </b>" + Address + "<br><br><b>Phone: </b>" + Phone + "<br><br><b>Comment: </b>" + Comment +
                            "<br><br>Best regards,<br><br>" + Name + "."));
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Choose an application to send the e-mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ContactUs.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The form closes once an email app opened; after the no-client toast it
                    // stays, with the typed text.
                    finish();
                }
            }
        });
    }

    /**
     * Finishes directly without calling super, so any typed form text is dropped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
