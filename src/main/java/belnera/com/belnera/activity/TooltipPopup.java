package belnera.com.belnera.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup with a message, shown below its anchor and closed by a touch outside it.
 */
public final class TooltipPopup {
    private final PopupWindow popupWindow;

    public TooltipPopup(Activity activity, String message) {
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding, padding, padding);

        popupWindow = new PopupWindow(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for the outside touch to dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xDD333333));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
