package in.alvonix.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame the SSticker views are placed in: one sticker at a time is the selected one, and the
 * stickers' states can be read out as StickerInfo and put back.
 */
public class StickerLayout extends FrameLayout {

	public StickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Selects v and deselects the other stickers. */
	public void setCurrentSticker(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i) == v);
		}
	}

	public List<StickerInfo> getStickerInfos() {
		List<StickerInfo> infos = new ArrayList<StickerInfo>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof SSticker) {
				infos.add(((SSticker) getChildAt(i)).getStickerInfo());
			}
		}
		return infos;
	}

	/** Replaces the stickers with new ones made from infos. */
	public void setStickerInfos(List<StickerInfo> infos) {
		removeAllViews();
		for (StickerInfo info : infos) {
			addView(new SSticker(getContext(), info));
		}
	}
}
