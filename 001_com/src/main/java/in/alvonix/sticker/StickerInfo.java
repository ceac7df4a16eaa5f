/*
 * A saved sticker state written by Gson, with @Expose and single-letter keys. Left and top are
 * absolute pixels within the parent, and the parent size is kept so they can be turned back into
 * centre-relative margins.
 */
package in.alvonix.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerInfo {
	@Expose
	@SerializedName("a")
	public int resId;
	@Expose
	@SerializedName("b")
	public String raw;
	@Expose
	@SerializedName("c")
	public int width;
	@Expose
	@SerializedName("d")
	public int height;
	@Expose
	@SerializedName("e")
	public int parentWidth;
	@Expose
	@SerializedName("f")
	public int parentHeight;
	@Expose
	@SerializedName("g")
	public float rotation;
	@Expose
	@SerializedName("h")
	public int left;
	@Expose
	@SerializedName("i")
	public int top;
}
