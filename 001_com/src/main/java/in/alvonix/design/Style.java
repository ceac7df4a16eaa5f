/*
 * Holds one case style as described by the bundled template (id, name, colours, image file, group
 * key) together with prices and a checked flag that PhoneModel sets later. The colour strings are
 * turned into Android colour ints only when asked for, and the image file name is turned into an
 * asset path.
 */
package in.alvonix.design;

import android.graphics.Color;

import com.callarel.vimi.api.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class Style implements Serializable{
    
    private String id;
    private String name;
    private String color;
    private String renderColor;
    private String image;
    private String group;
    
    private float originalPrice;
    private float currentPrice;
    private float extraPrice;
    private boolean checked;

    /**
     * Only the template fields are read here. The prices stay 0 and checked stays false until
     * PhoneModel sets them.
     */
    public Style(JSONObject styleobj){
        id = JsonHelper.getString(styleobj, "id");
        name = JsonHelper.getString(styleobj, "name");
        color = JsonHelper.getString(styleobj, "color");
        renderColor = JsonHelper.getString(styleobj, "render_color");
        image = JsonHelper.getString(styleobj, "img");
        group = JsonHelper.getString(styleobj, "group");
    }
    
    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
     * missing value or a name it does not know.
     */
    public int getColorInt(){
        return Color.parseColor(color);
    }
    
    public String getName(){
        return name;
    }
    
    /**
     * Adds the folder of the bundled designer images in front of the template's "img" file name,
     * using the same prefix as StyleGroup.getInfoImageUrls.
     */
    public String getImageUrl(){
        return "assets://Templates/Designer/img/" + image;
    }
    

    public String getGroup() {
        return group;
    }
    

    public String getId() {
        return id;
    }
    

    public float getExtraPrice() {
        return extraPrice;
    }
    

    public void setExtraPrice(float extraPrice) {
        this.extraPrice = extraPrice;
    }
    

    public float getCurrentPrice() {
        return currentPrice;
    }
    
    public float getOriginalPrice(){
        return originalPrice;
    }
    

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }
    
    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }
    
    public boolean isChecked(){
        return checked;
    }
    
    /**
     * PhoneModel.setDefaultStyle keeps at most one style in a model checked. This setter itself
     * does not enforce that.
     */
    public void setChecked(boolean check){
        this.checked = check;
    }

    public int getRenderColorInt() {
        return Color.parseColor(renderColor);
    }
}
