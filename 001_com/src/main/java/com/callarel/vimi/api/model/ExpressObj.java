/*
 * Carries a shipping carrier's id, code, name and description, filled from JSON or a Parcel.
 * ProductObj holds one per product and parcels it inline.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class ExpressObj implements Parcelable {

    public int expressId;
    public String expressCode;
    public String expressName;
    public String description;

    public ExpressObj(JSONObject json) {
        // The server key "id" becomes expressId; the other keys map one to one onto the string
        // fields.
        expressId = JsonHelper.getInt(json, "id");
        expressCode = JsonHelper.getString(json, "express_code");
        expressName = JsonHelper.getString(json, "express_name");
        description = JsonHelper.getString(json, "description");
    }

    //////////////////////
    // implement parcelable
    public ExpressObj(Parcel in) {
        // Reads the int first, then three strings, in the order writeToParcel writes them; a
        // mismatch would shift every later value.
        expressId = in.readInt();
        expressCode = in.readString();
        expressName = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(expressId);
        dest.writeString(expressCode);
        dest.writeString(expressName);
        dest.writeString(description);
    }

    /**
     * Found through this class's loader when ProductObj calls readParcelable for its express
     * field.
     */
    public static final Parcelable.Creator<ExpressObj> CREATOR
            = new Parcelable.Creator<ExpressObj>() {
        public ExpressObj createFromParcel(Parcel in) {
            return new ExpressObj(in);
        }

        public ExpressObj[] newArray(int size) {
            return new ExpressObj[size];
        }
    };
}
