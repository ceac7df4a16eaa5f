/*
 * Global, mutable list of stickers the picker shows, in list order; while it is empty the picker
 * shows nothing.
 */
package in.alvonix.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerRegistry {

	public static List<StickerItem> stickers = new ArrayList<StickerItem>();

}
