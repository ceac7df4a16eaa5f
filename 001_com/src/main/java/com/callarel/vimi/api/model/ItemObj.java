/*
 * Represents one item inside a product, with an id, a category and free-form detail text, created
 * from JSON or from a Parcel. ProductObj keeps a list of these and parcels them with
 * writeTypedList.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class ItemObj implements Parcelable {

    public int itemId;
    public String itemCategory;
    public String detailInfo;

    public ItemObj(JSONObject json) {
        itemId = JsonHelper.getInt(json, "id");
        itemCategory = JsonHelper.getString(json, "item_category");
        detailInfo = JsonHelper.getString(json, "detail_info");
    }

    //////////////////////
    // implement parcelable
    public ItemObj(Parcel in) {
        // Order must stay int, then category, then detail, matching writeToParcel.
        itemId = in.readInt();
        itemCategory = in.readString();
        detailInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(itemCategory);
        dest.writeString(detailInfo);
    }

    /**
     * ProductObj passes this creator to readTypedList to rebuild its items list.
     */
    public static final Parcelable.Creator<ItemObj> CREATOR
            = new Parcelable.Creator<ItemObj>() {
        public ItemObj createFromParcel(Parcel in) {
            return new ItemObj(in);
        }

        public ItemObj[] newArray(int size) {
            return new ItemObj[size];
        }
    };
}
