/*
 * Shows a form for flat, apartment, landmark, pincode and instructions, beside read-only state,
 * city and area labels filled from preferences. onAttach requires the host activity to be a
 * BundleListener. A valid submit sends the host a Bundle holding an AllAddress under
 * AppConstants.Keys.bundleKey, and onDetach sends it null. Clicks can only arrive after
 * onViewCreated, where the fields are found and the listener is set.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.AllAddress;

/**
 * New delivery address during checkout for a signed-in user. State, city and area are the stored
 * ones, as in the guest form. The address is handed to the host only; it is not saved on the
 * server.
 */
public final class AddressDeliveryFragment extends Fragment implements View.OnClickListener {

    private EditText flatNoField;
    private EditText apartmentNameField;
    private EditText landmarkField;
    private EditText pincodeField;
    private EditText instructionsField;
    private TextView stateLabel;
    private TextView cityLabel;
    private TextView areaLabel;
    /**
     * Set in onAttach and never cleared, so it is non-null from attach through onDetach.
     */
    BundleListener callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_delivery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flatNoField = (EditText) view.findViewById(R.id.txtDeliveryFlat);
        apartmentNameField = (EditText) view.findViewById(R.id.txtDeliveryApartment);
        landmarkField = (EditText) view.findViewById(R.id.txtDeliveryLandmark);
        pincodeField = (EditText) view.findViewById(R.id.txtDeliveryPincode);
        instructionsField = (EditText) view.findViewById(R.id.txtDeliveryInstruction);
        stateLabel = (TextView) view.findViewById(R.id.lblDeliveryState);
        cityLabel = (TextView) view.findViewById(R.id.lblDeliveryCity);
        areaLabel = (TextView) view.findViewById(R.id.lblDeliveryArea);

        // The labels are set only here, so a preference that changes while the view exists is not
        // shown until the view is recreated.
        stateLabel.setText(PrefsHelper.getString2(getActivity(), AppConstants.Keys.chefState));
        cityLabel.setText(PrefsHelper.getString2(getActivity(), AppConstants.Keys.cityName));
        areaLabel.setText(PrefsHelper.getString2(getActivity(), AppConstants.Keys.placeName));

        Button submitButton = (Button) view.findViewById(R.id.btnDeliverySubmit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails with ClassCastException for a host that is not a BundleListener, and
            // it is rethrown with the activity named in its message.
            callbacks = (BundleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onDetach() {
        // The host is sent a null bundle before the fragment is detached.
        callbacks.onBundleReceived(null);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Both required values are trimmed first, so a field holding only spaces counts as empty.
        String flatNo = flatNoField.getText().toString().trim();
        String apartmentName = apartmentNameField.getText().toString().trim();
        // Only the first missing field is reported, as in the guest form.
        if (flatNo.isEmpty()) {
            MessageHelper.showMessage(getActivity(), "Flat No./ House No. field is missed", 0);
        } else if (apartmentName.isEmpty()) {
            MessageHelper.showMessage(getActivity(), "ApartmentName field is missed", 0);
        } else {
            // addId, cityId, foodieName, the office fields, alternateNo and addressType are not
            // set here and stay null in the parceled address.
            AllAddress address = new AllAddress();
            address.flatNo = flatNo;
            address.apartmentName = apartmentName;
            address.landmark = landmarkField.getText().toString().trim();
            address.pincode = pincodeField.getText().toString().trim();
            address.deliveryInstructions = instructionsField.getText().toString().trim();
            // State, city and area come from the labels' current text, that is, the values read
            // from preferences in onViewCreated.
            address.state = stateLabel.getText().toString().trim();
            address.cityName = cityLabel.getText().toString().trim();
            address.area = areaLabel.getText().toString().trim();

            Bundle bundle = new Bundle();
            // AllAddress is Parcelable, so the host reads it back with getParcelable under the
            // same key.
            bundle.putParcelable(AppConstants.Keys.bundleKey, address);
            callbacks.onBundleReceived(bundle);
        }
    }
}
