/*
 * Photo item that can pass between Android components as a Parcelable and be saved by Gson through
 * its @Expose fields. Each instance built by the public constructors gets a fresh id from
 * AppUtils.createUniqueId as its photo name. The private Parcel constructor restores the name that
 * was written, so a parcelled copy keeps the same name.
 */
package com.callarel.vimi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.util.AppUtils;

public final class Quark implements Parcelable {
    @Expose
    private String filePath;
    @Expose
    private String title;
    @Expose
    private boolean isPanoramic;
    
    @Expose
    private String photoName;
    
    public Quark(String filePath) {
        this(filePath, null);
    }
    
    public Quark(String filePath, String title) {
        this.filePath = filePath;
        this.title = title;
        this.isPanoramic = false;
        
        photoName = AppUtils.createUniqueId();
    }
    
    public String getFilePath() {
        return filePath;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public boolean isPanoramic() {
        return false;
    }
    
    public void setPanoramic(boolean isPanoramic) {
        this.isPanoramic = isPanoramic;
    }
    
    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    /**
     * photoName is not touched, so the item keeps its name after a reset.
     */
    public void reset() {
        filePath = "";
        title = "";
        isPanoramic = false;
    }
    
    /*
     * 
     * Parcelable support
     * 
     */

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor exactly. isPanoramic is written
        // as one byte: 1 for true, 0 for false.
        out.writeString(filePath);
        out.writeString(title);
        out.writeByte((byte)(isPanoramic ? 1 : 0));
        out.writeString(photoName);
    }
    
    public static final Parcelable.Creator<Quark> CREATOR =
                        new Parcelable.Creator<Quark>() {
        @Override
        public Quark createFromParcel(Parcel source) {
            return new Quark(source);
        }
        @Override
        public Quark[] newArray(int size) {
            return new Quark[size];
        }
    };
    
    /**
     * Reads the fields in the order they were written; any byte other than 1 reads as false.
     */
    private Quark(Parcel in) {
        filePath = in.readString();
        title = in.readString();
        isPanoramic = (in.readByte() == 1);
        photoName = in.readString();
    }
}
