/*
 * Holds one shipping address, filled either from a server JSON object through JsonHelper lookups
 * or from a Parcel so it can pass between Android components. The two paths work independently.
 * The JSON keys are snake_case and the order of their lookups does not matter. The Parcel
 * constructor, though, must read fields in exactly the order writeToParcel writes them.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class AddressObj implements Parcelable {

    public int addressId;
    public int userId;
    public String recipient;
    public String telephone;
    public String country;
    public String state;
    public String city;
    public String district;
    public String detailAddress;

    public AddressObj(JSONObject json) {
        city = JsonHelper.getString(json, "city");
        country = JsonHelper.getString(json, "country");
        detailAddress = JsonHelper.getString(json, "detail_address");
        recipient = JsonHelper.getString(json, "recipient");
        district = JsonHelper.getString(json, "district");
        state = JsonHelper.getString(json, "state");
        telephone = JsonHelper.getString(json, "telephone");
        // The server key "id" becomes addressId; only here do key and field names differ beyond
        // the snake_case change.
        addressId = JsonHelper.getInt(json, "id");
        userId = JsonHelper.getInt(json, "user_id");
    }

    //////////////////////
    // implement parcelable
    public AddressObj(Parcel in) {
        // Reads two ints, then seven strings, in the same sequence as writeToParcel. Swapping any
        // two string reads would silently put one field's value into another, for example city
        // into state.
        addressId = in.readInt();
        userId = in.readInt();
        recipient = in.readString();
        telephone = in.readString();
        country = in.readString();
        state = in.readString();
        city = in.readString();
        district = in.readString();
        detailAddress = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addressId);
        dest.writeInt(userId);
        dest.writeString(recipient);
        dest.writeString(telephone);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(detailAddress);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a parcel;
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<AddressObj> CREATOR
            = new Parcelable.Creator<AddressObj>() {
        public AddressObj createFromParcel(Parcel in) {
            return new AddressObj(in);
        }

        public AddressObj[] newArray(int size) {
            return new AddressObj[size];
        }
    };
}
