/*
 * Models a full order as returned by the server: ids, state, prices, a gift flag, coupons, the
 * delivery address, products and a state history. The JSON constructor builds every nested model
 * from sub-objects and arrays. The Parcel pair flattens the same graph, delegating nested objects
 * to their own writeToParcel methods and CREATORs. Alongside this data it keeps local upload
 * state: callers set uploadStatus, which drives isUploadable. Neither upload field is written to
 * the parcel, so an unparceled order starts with uploadStatus null and uploadable false.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.service.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderObj implements Parcelable {

    public int orderId;
    public int reprintOrderId;
    public String platform;
    public String channel;
    public boolean isGift;
    public String state;
    public float expressPrice;
    public float originalPrice;
    public float price;
    public String priceDescription;
    public ArrayList<CouponObj> coupons;
    public int userId;
    public int paymentId;
    public int addressId;
    public AddressObj address;
    public ArrayList<ProductObj> products;
    public ArrayList<StateHistoryObj> stateHistory;

    /**
     * Cached result of isUploadable; it is recomputed only while uploadStatus is non-null.
     */
    public boolean uploadable = false;

    public UploadService.UploadStatus uploadStatus;

    /**
     * When uploadStatus is set, stores whether its status is UPLOADING or READY and returns that.
     * For example, READY gives true and any other status gives false. With uploadStatus null it
     * returns the last cached value, which is false if none was ever computed.
     */
    public boolean isUploadable() {
        if (uploadStatus != null) {
            uploadable = uploadStatus.status == UploadService.Status.UPLOADING
                    || uploadStatus.status == UploadService.Status.READY;
        }
        return uploadable;
    }

    public OrderObj(JSONObject json) {

        orderId = JsonHelper.getInt(json, "id");

        reprintOrderId = JsonHelper.getInt(json, "reprint_order_id");

        platform = JsonHelper.getString(json, "platform");

        channel = JsonHelper.getString(json, "channel");

        isGift = JsonHelper.getBoolean(json, "is_gift");

        state = JsonHelper.getString(json, "state");

        expressPrice = JsonHelper.getFloat(json, "express_price");

        originalPrice = JsonHelper.getFloat(json, "original_price");

        price = JsonHelper.getFloat(json, "price");

        priceDescription = JsonHelper.getString(json, "price_description");

        // Each array element is converted, in the server's order, into a CouponObj in a newly
        // allocated list.
        List<JSONObject> couponJsonObjs = JsonHelper.getJsonObjectList(json, "coupons");
        coupons = new ArrayList<CouponObj>();
        for (JSONObject couponObj : couponJsonObjs) {
            coupons.add(new CouponObj(couponObj));
        }

        userId = JsonHelper.getInt(json, "user_id");

        paymentId = JsonHelper.getInt(json, "payment_id");

        addressId = JsonHelper.getInt(json, "address_id");

        JSONObject addressJsonObj = JsonHelper.getJsonObject(json, "address");
        // An AddressObj is always created from the "address" sub-object, in addition to the
        // separately stored addressId.
        address = new AddressObj(addressJsonObj);

        List<JSONObject> productJsonObjs = JsonHelper.getJsonObjectList(json, "products");
        products = new ArrayList<ProductObj>();
        for (JSONObject productObj : productJsonObjs) {
            products.add(new ProductObj(productObj));
        }

        List<JSONObject> stateHistoryJsonObjs = JsonHelper.getJsonObjectList(json, "state_history");
        stateHistory = new ArrayList<StateHistoryObj>();
        for (JSONObject stateLogObj : stateHistoryJsonObjs) {
            stateHistory.add(new StateHistoryObj(stateLogObj));
        }
    }

    //////////////////////
    // implement parcelable
    public OrderObj(Parcel in) {
        orderId = in.readInt();
        reprintOrderId = in.readInt();
        platform = in.readString();
        channel = in.readString();
        // The gift flag travels as a byte, 1 for true and 0 for false, so only 1 restores true.
        isGift = in.readByte() == 1;
        state = in.readString();
        expressPrice = in.readFloat();
        originalPrice = in.readFloat();
        price = in.readFloat();
        priceDescription = in.readString();
        // readTypedList fills the list it is given, so each list is allocated just before its
        // read.
        coupons = new ArrayList<CouponObj>();
        in.readTypedList(coupons, CouponObj.CREATOR);
        userId = in.readInt();
        paymentId = in.readInt();
        addressId = in.readInt();
        // A nested parcelable needs the class loader of its own type to resolve the class name
        // written with it.
        address = in.readParcelable(AddressObj.class.getClassLoader());
        products = new ArrayList<ProductObj>();
        in.readTypedList(products, ProductObj.CREATOR);
        stateHistory = new ArrayList<StateHistoryObj>();
        in.readTypedList(stateHistory, StateHistoryObj.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeInt(reprintOrderId);
        dest.writeString(platform);
        dest.writeString(channel);
        dest.writeByte((byte) (isGift ? 1 : 0));
        dest.writeString(state);
        dest.writeFloat(expressPrice);
        dest.writeFloat(originalPrice);
        dest.writeFloat(price);
        dest.writeString(priceDescription);
        // Typed lists store a count and each element's contents without class names. That is why
        // reading them back needs the matching CREATOR.
        dest.writeTypedList(coupons);
        dest.writeInt(userId);
        dest.writeInt(paymentId);
        dest.writeInt(addressId);
        dest.writeParcelable(address, flags);
        dest.writeTypedList(products);
        dest.writeTypedList(stateHistory);
    }

    public static final Parcelable.Creator<OrderObj> CREATOR
            = new Parcelable.Creator<OrderObj>() {
        public OrderObj createFromParcel(Parcel in) {
            return new OrderObj(in);
        }

        public OrderObj[] newArray(int size) {
            return new OrderObj[size];
        }
    };

    /**
     * Returns the category of the first product only, or null when products is null or empty.
     */
    public String getFirstProductCategory() {
        if (products != null && products.size() > 0) {
            return products.get(0).productCategory;
        }
        return null;
    }
}
