/*
 * Carries sixteen String fields of an address through a Parcel. writeToParcel writes them in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Parcel matches values by position only, so adding, removing or moving a field means
 * changing both lists at the same place. Null fields are written and read back as null.
 */
package belnera.com.belnera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain field holder for a delivery address, passed between components in Bundles.
 */
public final class AllAddress implements Parcelable {
    public String addId;
    public String flatNo;
    public String apartmentName;
    public String landmark;
    public String pincode;
    public String cityName;
    public String cityId;
    public String area;
    public String state;
    public String foodieName;
    public String companyAddress;
    public String officeLandmark;
    public String officePincode;
    public String alternateNo;
    public String deliveryInstructions;
    public String addressType;

    /**
     * The empty constructor leaves every field null, for callers that fill them directly as
     * AddressDeliveryFragment does.
     */
    public AllAddress() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected AllAddress(Parcel in) {
        addId = in.readString();
        flatNo = in.readString();
        apartmentName = in.readString();
        landmark = in.readString();
        pincode = in.readString();
        cityName = in.readString();
        cityId = in.readString();
        area = in.readString();
        state = in.readString();
        foodieName = in.readString();
        companyAddress = in.readString();
        officeLandmark = in.readString();
        officePincode = in.readString();
        alternateNo = in.readString();
        deliveryInstructions = in.readString();
        addressType = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object, for example when
     * getParcelable reads it from a Bundle.
     */
    public static final Creator<AllAddress> CREATOR = new Creator<AllAddress>() {
        @Override
        public AllAddress createFromParcel(Parcel in) {
            return new AllAddress(in);
        }

        @Override
        public AllAddress[] newArray(int size) {
            return new AllAddress[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, since every field is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addId);
        dest.writeString(flatNo);
        dest.writeString(apartmentName);
        dest.writeString(landmark);
        dest.writeString(pincode);
        dest.writeString(cityName);
        dest.writeString(cityId);
        dest.writeString(area);
        dest.writeString(state);
        dest.writeString(foodieName);
        dest.writeString(companyAddress);
        dest.writeString(officeLandmark);
        dest.writeString(officePincode);
        dest.writeString(alternateNo);
        dest.writeString(deliveryInstructions);
        dest.writeString(addressType);
    }
}
