/*
 * A TextView subclass whose only constructor passes a null Context to TextView.
 */
package belnera.com.belnera;

import android.widget.TextView;

public class PlainTextView extends TextView {

    protected PlainTextView() {
        super(null);
    }
}
