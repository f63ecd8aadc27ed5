/*
 * Shows each address as multi-line text with a radio button and allows only one selection, tracked
 * in the checked array. Tapping a radio clears every flag and sets this row's flag. It then stores
 * the address id in preferences under selectedAddressId and reports the city through the
 * callback's onSuccess and the area through onError. The context passed in must implement
 * ResultCallback. The flag array is sized once, so the address list must not grow after
 * construction.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.helpers.ResultCallback;
import belnera.com.belnera.model.AllAddress;

import java.util.ArrayList;
import java.util.Arrays;

public final class AddressSelectionAdapter extends BaseAdapter {
    /**
     * The context cast in the constructor; a context that does not implement ResultCallback throws
     * ClassCastException there.
     */
    ResultCallback callback;
    /**
     * One flag per address at construction; a position past that length throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] checked;
    Context context;
    int selectedIndex = 0;
    private ArrayList<AllAddress> selectionAddresses;

    private final class SelectionViewHolder {
        TextView addressText;
        TextView headerText;
        RadioButton selectedRadio;

        private SelectionViewHolder() {
        }
    }

    @Override
    public final int getCount() {
        return this.selectionAddresses.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.selectionAddresses.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    public AddressSelectionAdapter(Context context, ArrayList<AllAddress> addresses) {
        this.selectionAddresses = addresses;
        this.context = context;
        this.callback = (ResultCallback) context;
        // Starts all false, so no radio is checked until the user taps one.
        this.checked = new boolean[addresses.size()];
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        SelectionViewHolder selectionViewHolder;
        if (view == null) {
            selectionViewHolder = new SelectionViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.fragment_address_selection, null);
            selectionViewHolder.addressText = (TextView) view.findViewById(R.id.lblAddress);
            selectionViewHolder.headerText = (TextView) view.findViewById(R.id.lblAddHeader);
            selectionViewHolder.selectedRadio = (RadioButton) view.findViewById(R.id.imbtntAddressSelected);
            selectionViewHolder.selectedRadio.setTag(Integer.valueOf(i));
            view.setTag(selectionViewHolder);
        } else {
            selectionViewHolder = (SelectionViewHolder) view.getTag();
        }
        // Every row's header shows the same stored user name rather than a value from the address.
        selectionViewHolder.headerText.setText(PrefsHelper.getString2(this.context, AppConstants.Keys.userName));
        // The landmark line appears only when it is non-empty, e.g. "Asha,\n12B,\nMG Road,\nIndore
        // - 452001" without it.
        if (!this.selectionAddresses.get(i).landmark.isEmpty()) {
            selectionViewHolder.addressText.setText(this.selectionAddresses.get(i).foodieName + ",\n" + this.selectionAddresses.get(i).flatNo + ",\n" + this.selectionAddresses.get(i).area + ",\n" + this.selectionAddresses.get(i).landmark + ",\n" + this.selectionAddresses.get(i).cityName + " - " + this.selectionAddresses.get(i).pincode);
        } else {
            selectionViewHolder.addressText.setText(this.selectionAddresses.get(i).foodieName + ",\n" + this.selectionAddresses.get(i).flatNo + ",\n" + this.selectionAddresses.get(i).area + ",\n" + this.selectionAddresses.get(i).cityName + " - " + this.selectionAddresses.get(i).pincode);
        }
        // The checked state is reapplied from the array on each bind, so a recycled radio does not
        // keep a stale check.
        selectionViewHolder.selectedRadio.setChecked(this.checked[i]);
        selectionViewHolder.selectedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only one address can be selected at a time
                Arrays.fill(AddressSelectionAdapter.this.checked, false);
                AddressSelectionAdapter.this.checked[i] = true;
                PrefsHelper.putString(AddressSelectionAdapter.this.context, AppConstants.Keys.selectedAddressId, AddressSelectionAdapter.this.selectionAddresses.get(i).addId);
                // Both calls fire on every tap: onSuccess carries the city and onError carries the
                // area, so the host must read onError as the second value here.
                AddressSelectionAdapter.this.callback.onSuccess(AddressSelectionAdapter.this.selectionAddresses.get(i).cityName);
                AddressSelectionAdapter.this.callback.onError(AddressSelectionAdapter.this.selectionAddresses.get(i).area);
                // Redraws every row so the previously selected radio shows as unchecked.
                AddressSelectionAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }
}
