/*
 * Reads one supported machine and its list of SupportStyle entries, kept in JSON array order;
 * PhoneModel turns it into a displayable model.
 */
package in.alvonix.design;

import com.callarel.vimi.api.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SupportModel implements Serializable {
    public String machine;
    public List<SupportStyle> styles;
    
    public SupportModel(JSONObject jobj){
        machine = JsonHelper.getString(jobj, "machine");
        styles = new ArrayList<SupportStyle>();
        for( JSONObject styleObj : JsonHelper.getJsonObjectList(jobj, "style_list")){
            styles.add(new SupportStyle(styleObj));
        }
    }
}
