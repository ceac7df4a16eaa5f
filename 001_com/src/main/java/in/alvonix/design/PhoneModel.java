/*
 * Builds the phone-case options for one phone model by joining a per-model list of style ids with
 * the bundled asset "Templates/Designer/case_style.json". Each listed style becomes a Style filled
 * from that template, prices are attached to it, and it is filed into a StyleGroup keyed by its
 * group. One constructor takes the prices from a server SupportModel, the other takes them from
 * AppPrefs. selectedIndex points into styles and marks the one checked style; the price getters
 * and getDefaultGroup all read through it.
 */
package in.alvonix.design;

import android.content.Context;

import com.callarel.vimi.R;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.util.IoUtils;

import in.alvonix.international.AppPrefs;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PhoneModel implements Serializable {
    

    private String machineName;
    private String displayName;
    private int imageRes;
    private List<StyleGroup> styleGroups;
    private List<Style> styles;
    private int selectedIndex;
    
    /**
     * Picks the display name and phone image by substring match on the lower-cased machine name.
     * The order of the tests matters: "iphone5s" is tested before "iphone5" because any name
     * containing "iphone5s" also contains "iphone5". A name matching none of the branches leaves
     * displayName null and imageRes 0.
     */
    public PhoneModel(SupportModel sModel, Context ctx){
        machineName = sModel.machine;
        
        // Locale.US keeps the lower-casing the same on every device locale.
        String modelname = sModel.machine.toLowerCase(Locale.US);
        if( modelname.contains("iphone4") ){
            displayName = "iPhone 4/4s";
            imageRes = R.drawable.phone_ip4;
        } else if( modelname.contains("iphone5s") ){
            displayName = "iPhone 5s";
            imageRes = R.drawable.phone_ip5;
        } else if( modelname.contains("iphone5") ){
            displayName = "iPhone 5/5s";
            imageRes = R.drawable.phone_ip5;
        } else if( modelname.contains("s3") ){
            displayName = "Galaxy S3";
            imageRes = R.drawable.phone_gs3;
        } else if( modelname.contains("s4") ){
            displayName = "Galaxy S4";
            imageRes = R.drawable.phone_gs4;
        }
        
        // A LinkedHashMap keeps the groups in the order their first style appeared, and that order
        // is carried into styleGroups below.
        LinkedHashMap<String, StyleGroup> mMap = new LinkedHashMap<String, StyleGroup>();
        styles = new ArrayList<Style>();
        
        try {
            // The template is read again from assets for every instance. Its "style" object maps a
            // style id to that style's definition.
            String tpl = IoUtils.readToString(ctx.getAssets().open("Templates/Designer/case_style.json"));
            JSONObject tplObj = JsonHelper.parseJson(tpl);
            JSONObject styleDictObj = JsonHelper.getJsonObject(tplObj, "style");
            
            for( SupportStyle sStyle : sModel.styles){
                // get style info
                JSONObject styleObj = JsonHelper.getJsonObject(styleDictObj, sStyle.style);
                Style style = new Style(styleObj);
                
                // set price
                style.setExtraPrice( (float)sStyle.extraPrice );
                style.setOriginalPrice( (float)sStyle.originalPrice );
                style.setCurrentPrice( (float)sStyle.currentPrice );
                
                styles.add(style);
                // A group is created only for the first style that names it; later styles with the
                // same group key are added to that same StyleGroup.
                if( !mMap.containsKey(style.getGroup())){
                    mMap.put(style.getGroup(), new StyleGroup(tplObj, style.getGroup()));
                }
                StyleGroup group = mMap.get(style.getGroup());
                group.addStyle(style);
            }
            
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        styleGroups = new ArrayList<StyleGroup>(mMap.values());
        
        // selectedIndex is still at its default 0 here, so the first style in list order starts
        // out checked.
        styles.get(selectedIndex).setChecked(true);
    }
    
    
    /**
     * Same template join as the other constructor, but the style ids come from the caller and each
     * price is looked up in AppPrefs by the style's id. No display name or image is set on this
     * path.
     */
    public PhoneModel(List<String> styleList, Context ctx){
        styles = new ArrayList<Style>();
        LinkedHashMap<String, StyleGroup> mMap = new LinkedHashMap<String, StyleGroup>();
        try {
            String tpl = IoUtils.readToString(ctx.getAssets().open("Templates/Designer/case_style.json"));
            JSONObject obj = JsonHelper.parseJson(tpl);
            
            JSONObject styledict = JsonHelper.getJsonObject(obj, "style");
            for( String styleStr : styleList){
                JSONObject styleobj = JsonHelper.getJsonObject(styledict, styleStr);
                Style style = new Style(styleobj);
                
                style.setExtraPrice( AppPrefs.getExtraPrice(style.getId()) );
                style.setOriginalPrice( AppPrefs.getOriginalPrice(style.getId()) );
                style.setCurrentPrice( AppPrefs.getCurrentPrice(style.getId()) );
                
                styles.add(style);
                if( !mMap.containsKey(style.getGroup())){
                    mMap.put(style.getGroup(), new StyleGroup(obj, style.getGroup()));
                }
                StyleGroup group = mMap.get(style.getGroup());
                group.addStyle(style);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        styles.get(selectedIndex).setChecked(true);
        
        
        styleGroups = new ArrayList<StyleGroup>(mMap.values());
    }
    
    public Style getSelectedStyle(){
        return styles.get(selectedIndex);
    }

    /**
     * Checks only the style whose id matches and unchecks all others. When nothing matches,
     * selectedIndex stays 0 and style 0 is checked again. Example: ids [a, b, c] with "b" gives
     * index 1 and only b checked; with "z" all are unchecked, then a is rechecked.
     */
    public void setDefaultStyle(String mDefaultStyle) {
        selectedIndex = 0;
        
        for( int i=0; i<styles.size(); i++){
            Style style = styles.get(i);
            if(style.getId().equals(mDefaultStyle)){
                style.setChecked(true);
                selectedIndex = i;
            } else {
                style.setChecked(false);
            }
        }
        if(selectedIndex == 0){
            styles.get(0).setChecked(true);
        }
    }
    
    

    public String getMachineName() {
        return machineName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public List<StyleGroup> getStyleGroups() {
        return styleGroups;
    }
    
    /**
     * Returns the group holding the selected style. containsStyle uses List.contains, which relies
     * on equals, and Style does not override it, so this is a match on the same instance. It falls
     * back to the first group.
     */
    public StyleGroup getDefaultGroup(){
        for( StyleGroup group : styleGroups){
            if( group.containsStyle(getSelectedStyle()))
                return group;
        }
        return styleGroups.get(0);
    }


    /**
     * All three price getters read the currently selected style, so they change after
     * setDefaultStyle.
     */
    public float getOriginalPrice() {
        return getSelectedStyle().getOriginalPrice();
    }
    
    public float getCurrentPrice() {
        return getSelectedStyle().getCurrentPrice();
    }
    
    public float getExtraPrice() {
        return getSelectedStyle().getExtraPrice();
    }
    
}
