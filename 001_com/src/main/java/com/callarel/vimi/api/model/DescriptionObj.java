/*
 * Holds a product's title, body text and thumbnail location. The bucket and coverKey values come
 * from a nested "thumbnail" object, not the top level. ProductObj builds this from a JSON string
 * it parses itself, and nests it in its own parcel.
 */
package com.callarel.vimi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class DescriptionObj implements Parcelable {

    public String title;
    public String content;
    public String bucket;
    public String coverKey;

    public DescriptionObj(JSONObject json) {
        title = JsonHelper.getString(json, "title");
        content = JsonHelper.getString(json, "content");

        // bucket and coverKey are looked up in this sub-object, not in json. For example,
        // {"thumbnail":{"bucket":"b","cover_key":"k"}} makes them "b" and "k".
        JSONObject thumb = JsonHelper.getJsonObject(json, "thumbnail");
        bucket = JsonHelper.getString(thumb, "bucket");
        coverKey = JsonHelper.getString(thumb, "cover_key");
    }

    public DescriptionObj(Parcel in) {
        // Reads four strings in the same order writeToParcel emits them: title, content, bucket,
        // coverKey.
        title = in.readString();
        content = in.readString();
        bucket = in.readString();
        coverKey = in.readString();
    }

    //////////////////////
    // implement parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(bucket);
        dest.writeString(coverKey);
    }

    public static final Parcelable.Creator<DescriptionObj> CREATOR
            = new Parcelable.Creator<DescriptionObj>() {
        public DescriptionObj createFromParcel(Parcel in) {
            return new DescriptionObj(in);
        }

        public DescriptionObj[] newArray(int size) {
            return new DescriptionObj[size];
        }
    };
}
