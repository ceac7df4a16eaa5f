/*
 * Cart entry that is saved as JSON through AppState's Gson and also carries in-memory state for
 * the cart screen. Only category, cart name, photo names, cover name and product count carry
 * @Expose. Selection, the price-query flag, price, price text, the loaded product and the cover
 * bitmap have no @Expose, so the caller sets them through their setters after loading.
 */
package com.callarel.vimi.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.callarel.vimi.session.AppState;

import java.util.ArrayList;

public class Cart {

    @Expose
    private String category;
    
    @Expose
    private String cartName;
    
    @Expose
    private ArrayList<String> photoNames;
    
    @Expose
    private String coverName;
    
    /**
     * Stored as a plain int, and nothing in this class checks it for zero or negative values.
     */
    @Expose
    private int productCount;
    
    private boolean mIsSelected;
    private boolean mIsQueryPrice;
    private float mPrice;
    private String mPriceDesc;
    private AbsProduct mProduct;
    private Bitmap mCover;
    
    public String getCartName() {
        return cartName;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }
    
    
    public int getProductCount() {
        return productCount;
    }
    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public static String toJSON (Cart cart) {
        Gson gson = AppState.getInstance().getGson(); 
        return gson.toJson(cart);
    }
    
    /**
     * Any Gson failure is logged at debug level and yields null, so callers must check the result
     * before using it.
     */
    public static Cart fromJSON(String json) {
        Cart cart = null;
        try {
            Gson gson = AppState.getInstance().getGson();
            cart = gson.fromJson(json, Cart.class);
        } catch (Exception e) {
            Log.d("Cart", e.toString(), e);
            
        } 
        return cart;
                
    }

    public AbsProduct getmProduct() {
        return mProduct;
    }

    public void setmProduct(AbsProduct mProduct) {
        this.mProduct = mProduct;
    }

    public Bitmap getmCover() {
        return mCover;
    }

    public void setmCover(Bitmap mCover) {
        this.mCover = mCover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<String> getPhotoNames() {
        return photoNames;
    }

    public void setPhotoNames(ArrayList<String> photoNames) {
        this.photoNames = photoNames;
    }


    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean ismIsQueryPrice() {
        return mIsQueryPrice;
    }

    public void setmIsQueryPrice(boolean mIsQueryPrice) {
        this.mIsQueryPrice = mIsQueryPrice;
    }

    public float getmPrice() {
        return mPrice;
    }

    public void setmPrice(float mPrice) {
        this.mPrice = mPrice;
    }

    public String getmPriceDesc() {
        return mPriceDesc;
    }

    public void setmPriceDesc(String mPriceDesc) {
        this.mPriceDesc = mPriceDesc;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

}
