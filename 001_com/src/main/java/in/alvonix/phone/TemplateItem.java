/*
 * Holds a named template's slot rectangles in pixels, built by parseRects from JSON whose "rect"
 * array gives each slot's bounds as fractions of the template size. getRects and getRectList
 * return the same live list, so callers that change it change the template.
 */
package in.alvonix.phone;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.callarel.vimi.api.JsonHelper;

public class TemplateItem {
    private List<Rect> rects;
    private String name;

    public TemplateItem(String name) {
        this.name = name;
        rects = new ArrayList<>();
    }

    public String getName() { return name; }

    public List<Rect> getRects() {
        return rects;
    }

    public Rect getRect(int pos) { return rects.get(pos); }

    public List<Rect> getRectList() {
        return rects;
    }

    public int getRectCount() {
        return rects.size();
    }

    /**
     * Clears earlier rects first, then scales and rounds each fraction: width 600 with min_x 0.25
     * gives left 150; slot order follows the JSON array, which is the index the builder uses.
     */
    public void parseRects(float width, float height, String rectString) {
        rects.clear();
        JSONObject json = JsonHelper.parseJson(rectString);
        List<JSONObject> rectList = JsonHelper.getJsonObjectList(json, "rect");
        for (JSONObject rect: rectList) {
            Rect item = new Rect();
            item.left = Math.round(width * JsonHelper.getFloat(rect, "min_x"));
            item.right = Math.round(width * JsonHelper.getFloat(rect, "max_x"));
            item.top = Math.round(height * JsonHelper.getFloat(rect, "min_y"));
            item.bottom = Math.round(height * JsonHelper.getFloat(rect, "max_y"));
            rects.add(item);
        }
    }
}
