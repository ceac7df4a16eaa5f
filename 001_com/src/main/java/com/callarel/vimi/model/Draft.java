/*
 * Plain holder that pairs a product with its cover bitmap and draft name.
 */
package com.callarel.vimi.model;

import android.graphics.Bitmap;

public class Draft {

    public AbsProduct mProduct;
    public Bitmap mCover;
    public String mDraftName;
    
}
