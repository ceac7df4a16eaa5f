/*
 * Parses a price quote: the total price and its text, the express price, and per-item unit prices
 * indexed by item id for direct lookup.
 */
package com.callarel.vimi.api.model;

import com.callarel.vimi.api.JsonHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PriceInfo {

    public float totalPrice;
    public String totalPriceDescription;
    public float expressPrice;
    public HashMap<String, UnitPrice> pricesById;

    /**
     * Static nested, so instances can exist without a PriceInfo. Its itemId is read as a string
     * and serves as the map key.
     */
    public static class UnitPrice {
        public String itemId;
        public float unitPrice;
        public String unitPriceDescription;

        public UnitPrice(JSONObject json) {
            itemId = JsonHelper.getString(json, "id");
            unitPrice = JsonHelper.getFloat(json, "unit_price");
            unitPriceDescription = JsonHelper.getString(json, "unit_price_description");
        }
    }

    public PriceInfo(JSONObject json) {
        totalPrice = JsonHelper.getFloat(json, "total_price");
        totalPriceDescription = JsonHelper.getString(json, "total_price_description");
        expressPrice = JsonHelper.getFloat(json, "express_price");
        List<JSONObject> items = JsonHelper.getJsonObjectList(json, "prices");
        pricesById = new HashMap<String, UnitPrice>();
        // Each entry is stored under its itemId. If two entries share an id, HashMap.put keeps
        // only the later one; for example, two prices for "7" leave just the second.
        for (JSONObject priceObj : items) {
            UnitPrice unitPrice = new UnitPrice(priceObj);
            pricesById.put(unitPrice.itemId, unitPrice);
        }
    }
}
