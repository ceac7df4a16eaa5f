/*
 * Records one entry of an order's state history: a state name and its creation time, both kept as
 * the server's strings. OrderObj reads a list of these from JSON and parcels them with
 * writeTypedList.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class StateHistoryObj implements Parcelable {

    public String stateName;
    public String createdAt;

    /**
     * Leaves both strings null.
     */
    public StateHistoryObj() {}

    public StateHistoryObj(JSONObject json) {
        stateName = JsonHelper.getString(json, "state_name");
        // createdAt is not parsed here, so interpreting its format is left to the caller.
        createdAt = JsonHelper.getString(json, "created_at");
    }

    //////////////////////
    // implement parcelable
    public StateHistoryObj(Parcel in) {
        // Reads stateName, then createdAt, the order writeToParcel uses.
        stateName = in.readString();
        createdAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stateName);
        dest.writeString(createdAt);
    }

    public static final Parcelable.Creator<StateHistoryObj> CREATOR
            = new Parcelable.Creator<StateHistoryObj>() {
        public StateHistoryObj createFromParcel(Parcel in) {
            return new StateHistoryObj(in);
        }

        public StateHistoryObj[] newArray(int size) {
            return new StateHistoryObj[size];
        }
    };
}
