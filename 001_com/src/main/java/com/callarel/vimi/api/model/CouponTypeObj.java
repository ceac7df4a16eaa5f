/*
 * Describes a coupon type (id, super type and its name, description and strategy text), read from
 * a JSON object or a Parcel. CouponObj embeds one of these in both its JSON and its parcel form.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class CouponTypeObj implements Parcelable {

    public int typeId;
    public String superTypeName;
    public String superType;
    public String description;
    public String strategy;

    public CouponTypeObj(JSONObject json) {
        typeId = JsonHelper.getInt(json, "id");
        // All four text fields keep the server's raw strings; nothing here interprets strategy or
        // superType.
        superTypeName = JsonHelper.getString(json, "super_type_name");
        superType = JsonHelper.getString(json, "super_type");
        description = JsonHelper.getString(json, "description");
        strategy = JsonHelper.getString(json, "strategy");
    }

    //////////////////////
    // implement parcelable
    public CouponTypeObj(Parcel in) {
        // Reads one int, then four strings, mirroring writeToParcel exactly; a new field must go
        // at the same position in both methods.
        typeId = in.readInt();
        superTypeName = in.readString();
        superType = in.readString();
        description = in.readString();
        strategy = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(superTypeName);
        dest.writeString(superType);
        dest.writeString(description);
        dest.writeString(strategy);
    }

    /**
     * Used both by CouponObj's readParcelable and by any caller unparceling this class directly.
     */
    public static final Parcelable.Creator<CouponTypeObj> CREATOR
            = new Parcelable.Creator<CouponTypeObj>() {
        public CouponTypeObj createFromParcel(Parcel in) {
            return new CouponTypeObj(in);
        }

        public CouponTypeObj[] newArray(int size) {
            return new CouponTypeObj[size];
        }
    };
}
