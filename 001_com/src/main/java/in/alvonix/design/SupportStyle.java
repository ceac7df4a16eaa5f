/*
 * Reads one style offered for a machine: its id, its template style key, and three prices taken
 * from a nested "price" object and widened from float to double.
 */
package in.alvonix.design;

import com.callarel.vimi.api.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

class SupportStyle implements Serializable {
    public int id;
    public String style;
    public double originalPrice;
    public double currentPrice;
    public double extraPrice;
    
    public SupportStyle(JSONObject jobj){
        id = JsonHelper.getInt(jobj, "id");
        style = JsonHelper.getString(jobj, "style");
        JSONObject priceobj = JsonHelper.getJsonObject(jobj, "price");
        originalPrice = JsonHelper.getFloat(priceobj, "original_price");
        currentPrice = JsonHelper.getFloat(priceobj, "current_price");
        extraPrice = JsonHelper.getFloat(priceobj, "extra_price");
    }
}
