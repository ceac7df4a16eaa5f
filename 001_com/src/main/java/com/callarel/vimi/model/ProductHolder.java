/*
 * Process-wide singleton holding the product being edited. For photo books it also keeps a bitmap
 * cache keyed by file name and a list of pages. initPhotoBook must run before the image, page and
 * release methods, because the cache and the page list start out null. releasePhotoBook recycles
 * the cached bitmaps and empties both collections, but leaves the product in place.
 */
package com.callarel.vimi.model;

import android.graphics.Bitmap;

import com.callarel.vimi.pbook.PageInfo;
import com.callarel.vimi.pbook.PhotoBook;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductHolder {
    private static ProductHolder mHolder;
    
    private AbsProduct mProduct;
    
    // used by creating PhotoBook
    private HashMap<String, Bitmap> mPhotoBookImgs;
    private ArrayList<PageInfo> mPhotoPages;
    
    public static ProductHolder getInstance() {
        if (mHolder == null) {
            mHolder = new ProductHolder();
        }
        
        return mHolder;
    }
    
    /**
     * Replaces only the product; the image cache and pages from an earlier initPhotoBook stay as
     * they were.
     */
    public void setProduct(AbsProduct product) {
        this.mProduct = product;
    }
    
    public PhotoBook getPhotoBook() {
        if (mProduct != null
                && mProduct instanceof PhotoBook) {
            return (PhotoBook) mProduct;
        }
        
        return null;
    }
    
   
    public PhotoBook initPhotoBook() {
        mProduct = new PhotoBook();
        mPhotoBookImgs = new HashMap<String, Bitmap>();
        mPhotoPages = new ArrayList <PageInfo>();
        return (PhotoBook) mProduct;
    }

    public void initPhotoBook(PhotoBook photoBook) {
        mProduct = photoBook;
        mPhotoBookImgs = new HashMap<String, Bitmap>();
        mPhotoPages = new ArrayList <PageInfo>();
    }

    
    public Bitmap getPhotoBookImage(String filename) {
        return mPhotoBookImgs.get(filename);
    }
    
    public void setPhotoBookImage(String filename, Bitmap bmp) {
        mPhotoBookImgs.put(filename, bmp);
    }
    
    public ArrayList<PageInfo> getPhotoPages() {
        return mPhotoPages;
    }
    
    public void setPhotoPages(ArrayList<PageInfo> photoPages) {
        mPhotoPages = photoPages;
    }
    
    /**
     * Every cached bitmap is recycled, and Android refuses to draw a recycled bitmap, so views
     * must drop their references to these images before this runs.
     */
    public void releasePhotoBook() {
        if (!mPhotoBookImgs.isEmpty()) {
            for (String name : mPhotoBookImgs.keySet()) {
                Bitmap bmp = mPhotoBookImgs.get(name);
                bmp.recycle();
                 
            }            
        }
        mPhotoBookImgs.clear();
        mPhotoPages.clear();
    }

}
