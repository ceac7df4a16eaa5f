/*
 * In-memory order: an id plus products, each holding its upload descriptors, cover name, cart name
 * and product id.
 */
package com.callarel.vimi.model;

import java.util.ArrayList;

public class Order {

    public ArrayList<Product> mProduct = new ArrayList<Product>();
    
    public int mOrderId;
    
    public static class Product {
        
        public ArrayList<AbsUploadData> mUploadDatas = new ArrayList<AbsUploadData>();
        public String mCoverName;
        public String mCartName;
        public int mProductId;
        
    }
}
