/*
 * Base for editable products whose concrete type is chosen from a category string when a product
 * is restored from JSON. Both toJson and fromJson use the shared Gson instance from AppState. Each
 * subclass supplies its own page count and title.
 */
package com.callarel.vimi.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.pbook.PhotoBook;
import com.callarel.vimi.pcard.PhotoCard;
import com.callarel.vimi.session.AppState;

import in.alvonix.design.DesignerCartModel;
import in.alvonix.phone.PhoneShell;

public abstract class AbsProduct {

    @Expose 
    protected String mCategory;
    
    protected String mDraftName;
    public abstract int getPageCount();
    public abstract String getProductTitle();
    
    public AbsProduct(String category) {
        mCategory = category;
    }
    
    public String getCategory() {
        return mCategory;
    }
    
    public void setCategory(String category) {
        this.mCategory = category;
    }
    
    
    public void setDraftName(String draftName) {
        this.mDraftName = draftName;
    }
    public String getDraftName() {
        return mDraftName;
    }
    
    public static String toJson(AbsProduct product) {
        return AppState.getInstance().getGson().toJson(product);
    }
    
    /**
     * An unmatched category returns null. A null category throws inside the try block, is logged,
     * and also returns null. Gson parse errors are caught the same way, so callers must check for
     * null. Example: "PhotoBook6" and "SimplePhotoBook6" both decode to PhotoBook, and
     * "DxPhoneShell" decodes to DesignerCartModel.
     */
    public static AbsProduct fromJson(String json, String category) {
        try {
            Class<? extends AbsProduct> cls = null;
            if (category.equals("PhotoBook6")
                    || category.equals("SimplePhotoBook6")) {
                cls = PhotoBook.class;
            } else if (category.equals("PhotoCard")) {
                cls = PhotoCard.class;
            } else if (category.equals("PhoneShell")) {
                cls = PhoneShell.class;
            } else if(category.equals("DxPhoneShell")){
            	cls = DesignerCartModel.class;
            }
            
            if (cls != null) {
                return AppState.getInstance().getGson().fromJson(json, cls);
                
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("AbsProduct", e.toString(), e);
            return null;
        }
    }
}
