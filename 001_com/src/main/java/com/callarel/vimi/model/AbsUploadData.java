/*
 * Base for upload descriptors: the category, item id, bucket and image file names shared by every
 * upload type. Instances are serialized with AppState's Gson and restored by fromJson, which picks
 * the subclass from the item category string. The category-to-class table follows the same
 * categories as AbsProduct.fromJson, so a category added to only one of the two tables makes the
 * other one return null.
 */
package com.callarel.vimi.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.session.AppState;

import java.util.ArrayList;

public abstract class AbsUploadData {
    @Expose
    protected String itemCategory;
    @Expose
    protected int itemId;
    @Expose
    protected String bucket;
    /**
     * The list is held by reference, and neither the getter nor the setter copies it or checks it
     * for null.
     */
    @Expose
    protected ArrayList<String> imageFileNames;
    public String getItemCategory() {
        return itemCategory;
    }
    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }
    public int getItemId() {
        return itemId;
    }
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
    public String getBucket() {
        return bucket;
    }
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
    public ArrayList<String> getImageFileNames() {
        return imageFileNames;
    }
    public void setImageFileNames(ArrayList<String> imageFileNames) {
        this.imageFileNames = imageFileNames;
    }
    
    public static String toJson(AbsUploadData uploadData) {
        return AppState.getInstance().getGson().toJson(uploadData);
    }
    
    /**
     * Example: "SimplePhotoBook6" yields UploadDataBook6 with its cover and page fields, while
     * "PhotoCard" yields UploadDataCard, which adds nothing to the base fields. An unmatched or
     * null category, or malformed JSON, is logged and returns null instead of throwing.
     */
    public static AbsUploadData fromJson(String json, String itemCategory) {
        try {
            Class<? extends AbsUploadData> cls = null;
            if (itemCategory.equals("PhotoBook6")
                    || itemCategory.equals("SimplePhotoBook6")) {
                cls = UploadDataBook6.class;
            } else if (itemCategory.equals("PhotoCard")) {
                cls = UploadDataCard.class;
            } else if (itemCategory.equals("PhoneShell")) {
               cls = UploadDataShell.class;
            } else if (itemCategory.equals("DxPhoneShell")) {
            	cls = UploadDataDesignShell.class;
            }
            
            if (cls != null) {
                return AppState.getInstance().getGson().fromJson(json, cls);
                
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(AbsUploadData.class.getSimpleName(), e.toString(), e);
            return null;
        }
    }
}
