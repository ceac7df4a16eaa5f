package in.alvonix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable that shows selectedRes while the view is selected and normalRes
 * otherwise.
 */
public class DrawableSelectors {

    public static Drawable createSelector(Context context, int normalRes, int selectedRes) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_selected },
                context.getResources().getDrawable(selectedRes));
        selector.addState(new int[] {}, context.getResources().getDrawable(normalRes));
        return selector;
    }
}
