/*
 * Turns one designer-case JSON object into a flat record: the descriptive fields, a price block
 * and one SupportModel per supported machine. It can be built from a raw JSON string, which is
 * parsed first, or from an already parsed JSONObject. Every field is public and is set once in the
 * constructor. PhoneModel later reads the supportModels list to build the style lists shown for
 * each phone.
 */
package in.alvonix.design;

import com.callarel.vimi.api.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DesignerCase implements Serializable {
    public int designId;
    public String category;
    public String defaultStyle;
    public String defaultMachine;
    public String name;
    public String description;
    public String designerName;
    public String designerDisplayName;
    public String designerDescription;
    public String designerUrl;
    public double originalPrice;
    public double currentPrice;
    public double extraPrice;
    public double priority;
    public String designerIcon;
    public String imageUrl;
    public String previewUrl;
    public List<SupportModel> supportModels;

    public DesignerCase(String jsonString) {
        this(JsonHelper.parseJson(jsonString));
    }

    /**
     * Reads every field with JsonHelper getters, so what a missing key yields depends on
     * JsonHelper. The category value comes from the key "categroy" exactly as written here.
     */
    public DesignerCase(JSONObject jObj) {
        designId = JsonHelper.getInt(jObj, "id");
        category = JsonHelper.getString(jObj, "categroy");
        defaultStyle = JsonHelper.getString(jObj, "default_style");
        defaultMachine = JsonHelper.getString(jObj, "default_machine");
        name = JsonHelper.getString(jObj, "name");
        description = JsonHelper.getString(jObj, "description");
        designerName = JsonHelper.getString(jObj, "designer_name");
        designerDisplayName = JsonHelper.getString(jObj, "designer_display_name");
        designerDescription = JsonHelper.getString(jObj, "designer_description");
        designerUrl = JsonHelper.getString(jObj, "designer_url");
        
        // The three prices sit in a nested "default_price" object, not on the top-level object.
        JSONObject priceobj = JsonHelper.getJsonObject(jObj, "default_price");
        originalPrice = JsonHelper.getFloat(priceobj, "original_price");
        currentPrice = JsonHelper.getFloat(priceobj, "current_price");
        extraPrice = JsonHelper.getFloat(priceobj, "extra_price");
        
        // priority is read with getFloat and widened into the double field.
        priority = JsonHelper.getFloat(jObj, "priority");
        designerIcon = JsonHelper.getString(jObj, "designer_icon");
        imageUrl = JsonHelper.getString(jObj, "image_url");
        previewUrl = JsonHelper.getString(jObj, "preview_url");
        
        // Always starts with an empty list, so supportModels is non-null even when
        // "supporting_machine_list" has no entries; entries keep the order of the JSON array.
        supportModels = new ArrayList<SupportModel>();
        for( JSONObject modelobj : JsonHelper.getJsonObjectList(jObj, "supporting_machine_list")){
            SupportModel supportModel = new SupportModel(modelobj);
            supportModels.add( supportModel );
        }
    }
}
