/*
 * Models one product line of an order: ids, count, category, its items, an optional description,
 * state, carrier and unit price. The JSON constructor turns nested arrays and objects into
 * ItemObj, DescriptionObj and ExpressObj. The Parcel pair writes and reads the same fields in one
 * fixed order, delegating nested values to their own parcel code.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.callarel.vimi.api.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductObj implements Parcelable {

    public int productId;
    public int supplierId;
    public int productCount;
    public String productCategory;
    public ArrayList<ItemObj> items;
    public DescriptionObj description;
    public String state;
    public ExpressObj express;
    public float unitPrice;

    public ProductObj(JSONObject json) {
        productId = JsonHelper.getInt(json, "id");
        supplierId = JsonHelper.getInt(json, "supplier_id");
        productCount = JsonHelper.getInt(json, "count");
        productCategory = JsonHelper.getString(json, "product_category");

        // Allocated before the loop so items is a fresh list in the server's order.
        items = new ArrayList<ItemObj>();
        List<JSONObject> itemJsonObjs = JsonHelper.getJsonObjectList(json, "items");
        for (JSONObject itemObj : itemJsonObjs) {
            items.add(new ItemObj(itemObj));
        }

        // The description arrives as a string holding JSON, so it is parsed with
        // JsonHelper.parseJson before becoming a DescriptionObj. When the string is null or empty,
        // TextUtils.isEmpty skips parsing and description stays null; for example, "description":
        // "" leaves it null.
        String strDescription = JsonHelper.getString(json, "description");
        if (!TextUtils.isEmpty(strDescription)) {
            description = new DescriptionObj(JsonHelper.parseJson(strDescription));
        }

        state = JsonHelper.getString(json, "state");

        JSONObject expressJsonObj = JsonHelper.getJsonObject(json, "express");
        // Unlike description, the carrier is a nested object, and an ExpressObj is always
        // constructed from it.
        express = new ExpressObj(expressJsonObj);

        unitPrice = JsonHelper.getFloat(json, "unit_price");
    }

    //////////////////////
    // implement parcelable
    public ProductObj(Parcel in) {
        productId = in.readInt();
        supplierId = in.readInt();
        productCount = in.readInt();
        productCategory = in.readString();

        // Allocated first because readTypedList fills the supplied list.
        items = new ArrayList<ItemObj>();
        in.readTypedList(items, ItemObj.CREATOR);

        // Can yield null, since writeParcelable records a null description as a null marker.
        description = in.readParcelable(DescriptionObj.class.getClassLoader());

        state = in.readString();
        express = in.readParcelable(ExpressObj.class.getClassLoader());
        unitPrice = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(supplierId);
        dest.writeInt(productCount);
        dest.writeString(productCategory);
        dest.writeTypedList(items);
        dest.writeParcelable(description, flags);
        dest.writeString(state);
        dest.writeParcelable(express, flags);
        dest.writeFloat(unitPrice);
    }

    public static final Parcelable.Creator<ProductObj> CREATOR
            = new Parcelable.Creator<ProductObj>() {
        public ProductObj createFromParcel(Parcel in) {
            return new ProductObj(in);
        }

        public ProductObj[] newArray(int size) {
            return new ProductObj[size];
        }
    };
}
