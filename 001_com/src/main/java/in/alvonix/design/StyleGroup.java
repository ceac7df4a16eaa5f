/*
 * Describes one style group from the template's "style_group" section: name, image, material text,
 * other text and info image names. It also collects the Style objects that PhoneModel adds to it.
 * Groups are shared by reference with PhoneModel, which fills them through addStyle while it
 * builds its style list.
 */
package in.alvonix.design;

import com.callarel.vimi.api.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StyleGroup implements Serializable {
    private String name;
    private String image;
    private String material;
    private String other;
    private List<String> infoImages;
    private List<Style> styles;
    
    
    
    
    /**
     * Takes the whole template root, not the group object, and looks up "style_group" and then
     * groupKey inside it. The styles list starts empty.
     */
    public StyleGroup(JSONObject obj, String groupKey){
        JSONObject sgobj = JsonHelper.getJsonObject(obj, "style_group");
        JSONObject group = JsonHelper.getJsonObject(sgobj, groupKey);
        name = JsonHelper.getString(group, "name");
        image = JsonHelper.getString(group, "img");
        material = JsonHelper.getString(group, "material");
        other = JsonHelper.getString(group, "other");
        infoImages = JsonHelper.getStringList(group, "infoimgs");
        styles = new ArrayList<Style>();
    }
    
    public void addStyle(Style style){
        styles.add(style);
    }
    
    /**
     * Builds a new list on each call by adding the asset image folder in front of every "infoimgs"
     * entry, keeping their order.
     */
    public List<String> getInfoImageUrls(){
        List<String> list = new ArrayList<String>();
        for( String imageName : infoImages){
            list.add("assets://Templates/Designer/img/" + imageName);
        }
        return list;
    }

    public String getName() {
        return name;
    }


    public Style getStyle(int i) {
        return styles.get(i);
    }

    public int getStyleCount() {
        return styles.size();
    }

    /**
     * Style does not override equals, so this is true only for the same Style instance that was
     * added.
     */
    public boolean containsStyle(Style style) {
        return styles.contains(style);
    }
    
    
}
