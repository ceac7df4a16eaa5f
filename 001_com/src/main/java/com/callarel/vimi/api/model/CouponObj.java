/*
 * Represents a coupon attached to an order, together with its nested coupon type, built from JSON
 * or restored from a Parcel. The JSON constructor hands the "coupon_type" sub-object to
 * CouponTypeObj. The Parcel path nests that type with writeParcelable and readParcelable, so both
 * classes must keep their own write and read orders in step.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class CouponObj implements Parcelable {

    public int couponId;
    public int usedCount;
    public String description;
    public String state;
    public CouponTypeObj couponType;
    public String code;
    public int couponTypeId;

    /**
     * Leaves every int at 0 and every reference, couponType included, at null.
     */
    public CouponObj() {}

    public CouponObj(JSONObject json) {
        couponId = JsonHelper.getInt(json, "id");
        usedCount = JsonHelper.getInt(json, "used_count");
        description = JsonHelper.getString(json, "description");
        state = JsonHelper.getString(json, "state");
        JSONObject couponTypeObj = JsonHelper.getJsonObject(json, "coupon_type");
        // A CouponTypeObj is always constructed here, whatever getJsonObject returns for
        // "coupon_type".
        couponType = new CouponTypeObj(couponTypeObj);
        code = JsonHelper.getString(json, "code");
        couponTypeId = JsonHelper.getInt(json, "coupon_type_id");
    }

    // implement parcelable
    public CouponObj(Parcel in) {
        couponId = in.readInt();
        usedCount = in.readInt();
        description = in.readString();
        state = in.readString();
        // The CouponTypeObj class loader resolves the class name that writeParcelable stored. This
        // read sits between state and code to match writeToParcel.
        couponType = in.readParcelable(CouponTypeObj.class.getClassLoader());
        code = in.readString();
        couponTypeId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couponId);
        dest.writeInt(usedCount);
        dest.writeString(description);
        dest.writeString(state);
        // Written as a class name followed by the contents; a null couponType is written as a null
        // marker and read back as null.
        dest.writeParcelable(couponType, flags);
        dest.writeString(code);
        dest.writeInt(couponTypeId);
    }

    public static final Parcelable.Creator<CouponObj> CREATOR
            = new Parcelable.Creator<CouponObj>() {
        public CouponObj createFromParcel(Parcel in) {
            return new CouponObj(in);
        }

        public CouponObj[] newArray(int size) {
            return new CouponObj[size];
        }
    };
}
