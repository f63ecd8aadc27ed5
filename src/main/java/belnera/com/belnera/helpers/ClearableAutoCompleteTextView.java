/*
 * An autocomplete text field with a clear icon at its right end that calls a clear listener when a
 * touch is released over that icon. The default listener empties the text, and setOnClearListener
 * replaces it. Every constructor runs initView, which places the icon and installs the touch
 * listener that does the hit test.
 */
package belnera.com.belnera.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import belnera.com.belnera.R;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {
    //action on cross image click to clear editText
    private OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public final void onClear() {
            ClearableAutoCompleteTextView.this.setText("");


        }
    };

    private OnClearListener clearListener = defaultClearListener;

    /**
     * Field initializers run before the constructor body calls initView, so the icon is already
     * loaded when initView places it.
     */
    public Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
    boolean cleared = false;


    public ClearableAutoCompleteTextView(Context context) {
        super(context);

        initView();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                ClearableAutoCompleteTextView et = ClearableAutoCompleteTextView.this;

                // Index 2 is the right-hand compound drawable; with none there, touches pass
                // through without a hit test.
                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test example: width 400, right padding 16 and an icon 24 wide give a
                // threshold of 360, so only touches released right of x = 360 clear the field.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    clearListener.onClear();
                    cleared = true;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs, including after a clear.
                return false;
            }
        });
    }

    public void setImgClearButton(Drawable img) {
        // Only updates the field that the hit test reads for the icon width; the drawable on
        // screen stays as initView set it.
        clearIcon = img;
    }

    //sets the listener called when the clear icon is tapped
    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    //Interface to clear editText. Used on cross image click
    public interface OnClearListener {
        void onClear();
    }
}
