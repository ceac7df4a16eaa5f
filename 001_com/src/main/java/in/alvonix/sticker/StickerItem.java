/*
 * An entry the picker lists, pairing a drawable resource id with a raw string and a title.
 * createView builds a new SSticker on each call, so picking the same entry twice adds two
 * independent stickers.
 */
package in.alvonix.sticker;

import android.content.Context;
import android.view.View;

public class StickerItem {

	private int resId;
	private String raw;
	private String title;

	public StickerItem(int resId, String raw, String title) {
		this.resId = resId;
		this.raw = raw;
		this.title = title;
	}

	public View createView(Context context) {
		return new SSticker(context, resId, raw);
	}

	public int getResId() {
		return resId;
	}

}
