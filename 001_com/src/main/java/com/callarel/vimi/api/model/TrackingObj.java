/*
 * Parses a shipment tracking response: a status code, a message, and the list of tracking events
 * under "data", each turned into a time and context pair. It is not Parcelable, so it cannot be
 * passed between components in a Parcel.
 */
package com.callarel.vimi.api.model;

import com.callarel.vimi.api.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackingObj {

    public int status;
    public String message;
    public ArrayList<TrackingEventObj> events;

    public TrackingObj(JSONObject json) {
        status = JsonHelper.getInt(json, "status");
        message = JsonHelper.getString(json, "message");

        // Events keep the array's order.
        List<JSONObject> events_json = JsonHelper.getJsonObjectList(json, "data");
        events = new ArrayList<TrackingEventObj>();
        for (JSONObject event : events_json) {
            events.add(new TrackingEventObj(event));
        }
    }

    /**
     * As a non-static inner class, each event holds a reference to its TrackingObj and can only be
     * created through an instance of it.
     */
    public class TrackingEventObj {
        public String time;
        public String context;

        public TrackingEventObj(JSONObject json) {
            time = JsonHelper.getString(json, "time");
            context = JsonHelper.getString(json, "context");
        }
    }
}
