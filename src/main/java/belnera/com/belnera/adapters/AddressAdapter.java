/*
 * Lists saved addresses in a ListView, reusing each row's child views through an AddressViewHolder
 * kept in the row's tag. A row shows the owner name, flat number, area, an optional landmark and a
 * "city - pincode" line. Delete starts AddressDeleteService with the address id, decrements
 * PredefinedAddressActivity.lastAddressIndex, removes the entry from the list and redraws. Edit is
 * passed to the AddressActionListener given at construction. The adapter keeps the caller's list
 * itself, so deletions change that list too.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.PredefinedAddressActivity;
import belnera.com.belnera.model.AllAddress;
import belnera.com.belnera.service.AddressDeleteService;

import java.util.ArrayList;

// Adapter for addresses
public final class AddressAdapter extends BaseAdapter {
    /**
     * The caller's own list, not a copy; delete removes entries from it directly.
     */
    private ArrayList<AllAddress> addresses;
    Context context;
    AddressActionListener listener;

    /**
     * Implemented by the host; it receives the id and the whole entry when a row's edit button is
     * pressed.
     */
    public interface AddressActionListener {
        void onEditAddress(String addressId, AllAddress address);
    }

    @Override
    public final int getCount() {
        return this.addresses.size();
    }

    @Override
    public final Object getItem(int i) {
        return getAddress(i);
    }

    public final AllAddress getAddress(int i) {
        return this.addresses.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift after any delete.
        return i;
    }

    public AddressAdapter(Context context, ArrayList<AllAddress> addresses, AddressActionListener addressActionListener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = addressActionListener;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        AddressViewHolder addressViewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder back through the tag.
        if (view == null) {
            addressViewHolder = new AddressViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.view_previous_address, null);
            addressViewHolder.ownerName = (TextView) view.findViewById(R.id.lblOwnername);
            addressViewHolder.flatNo = (TextView) view.findViewById(R.id.lblFlatNo);
            addressViewHolder.landmark = (TextView) view.findViewById(R.id.lblLandmark);
            addressViewHolder.editButton = (Button) view.findViewById(R.id.btnEdit);
            addressViewHolder.deleteButton = (Button) view.findViewById(R.id.btnDelete);
            addressViewHolder.cityAndPincode = (TextView) view.findViewById(R.id.lblCityNameandPincode);
            addressViewHolder.locality = (TextView) view.findViewById(R.id.lblLocality);
            view.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) view.getTag();
        }
        // Listeners are set again on every bind because a recycled row still holds listeners that
        // captured an earlier position.
        addressViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PredefinedAddressActivity.lastAddressIndex--;
                // The intent reads the id before the entry is removed; after removal, the same
                // position would name the next address.
                Intent intent = new Intent(AddressAdapter.this.context, AddressDeleteService.class);
                intent.putExtra("addressID", AddressAdapter.this.getAddress(position).addId);
                AddressAdapter.this.context.startService(intent);
                // Removes by object, meaning the first element equal to the one at this position,
                // not by index.
                AddressAdapter.this.addresses.remove(AddressAdapter.this.getAddress(position));
                AddressAdapter.this.notifyDataSetChanged();
            }
        });
        addressViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddressAdapter.this.listener.onEditAddress(AddressAdapter.this.getAddress(position).addId, AddressAdapter.this.getAddress(position));
            }
        });
        addressViewHolder.ownerName.setText(getAddress(position).foodieName);
        addressViewHolder.flatNo.setText(getAddress(position).flatNo);
        addressViewHolder.locality.setText(getAddress(position).area);

        // Landmark must not be null; an empty landmark hides the view, so no blank line is left in
        // the row.
        if (!getAddress(position).landmark.isEmpty()) {
            addressViewHolder.landmark.setVisibility(View.VISIBLE);
            addressViewHolder.landmark.setText(getAddress(position).landmark);
        } else {
            addressViewHolder.landmark.setVisibility(View.GONE);
        }
        TextView cityAndPincodeText = addressViewHolder.cityAndPincode;
        AllAddress address = getAddress(position);
        // For example cityName "Indore" and pincode "452001" give "Indore - 452001".
        StringBuilder sb = new StringBuilder();
        sb.append(address.cityName);
        sb.append(" - ");
        sb.append(address.pincode);
        String sb2 = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(sb2);
        cityAndPincodeText.setText(sb3.toString());
        return view;
    }

    final class AddressViewHolder {
        TextView cityAndPincode;
        Button deleteButton;
        Button editButton;
        TextView flatNo;
        TextView landmark;
        TextView locality;
        TextView ownerName;

        AddressViewHolder() {
        }
    }
}
