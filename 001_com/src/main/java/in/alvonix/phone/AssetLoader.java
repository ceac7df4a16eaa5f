/*
 * Reads the phone-case customization assets bundled with the app under the Customize folder. These
 * are a global config JSON, per-model images and style JSON, and per-template thumbnails, frames,
 * outlines and position JSON keyed by both template and model id. Each public loader only builds a
 * path and passes it to decodeBitmap for PNGs or readText for JSON. The AssetManager comes from
 * the Context given to create and release clears it, so release must come after the last load.
 */
package in.alvonix.phone;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.callarel.vimi.util.IoUtils;

import in.alvonix.image.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
	/**
	 * Null after release, and every loader dereferences it.
	 */
	private AssetManager assets;
	
	private AssetLoader(Context context) {
		assets = context.getAssets();
	}
	
	public static AssetLoader create(Context context) {
		return new AssetLoader(context);
	}
	
	public void release() {
		assets = null;
	}

	public String loadConfigJson() {
		return readText("Customize/config.json");
	}
	
	public Bitmap loadThumbnail(String modelId) {
		return decodeBitmap("Customize/model/" + modelId + "/thumbnail.png");
	}
	
	public Bitmap loadBackground(String modelId) {
		return decodeBitmap("Customize/model/" + modelId + "/background.png");
	}
	
	public Bitmap loadShadow(String modelId) {
		return decodeBitmap("Customize/model/" + modelId + "/shadow.png");
	}
	
	public String loadStyleJson(String modelId) {
		return readText("Customize/model/" + modelId + "/style.json");
	}
	
	/**
	 * The entry names directly under Customize/template serve as template ids. Returns null when
	 * listing throws IOException.
	 */
	public String[] listTemplates() {
		String[] templates = null;
		try {
			templates = assets.list("Customize/template");
		} catch (IOException e) {
		}
		return templates;
	}
	
	public Bitmap loadTemplateThumbnail(String templateId) {
		return decodeBitmap("Customize/template/" + templateId + "/thumbnail.png");
	}
	
	public Bitmap loadFrame(String templateId, String modelId) {
		return decodeBitmap("Customize/template/" + templateId + "/" + modelId + "_frame.png");
	}
	
	public Bitmap loadPreviewOutline(String templateId, String modelId) {
		return decodeBitmap("Customize/template/" + templateId + "/" + modelId + "_preview_outline.png");
	}
	
	public Bitmap loadOutputOutline(String templateId, String modelId) {
		return decodeBitmap("Customize/template/" + templateId + "/" + modelId + "_output_outline.png");
	}
	
	public String loadPreviewPosition(String templateId, String modelId) {
		return readText("Customize/template/" + templateId + "/" + modelId + "_preview_position.json");
	}
	
	public String loadPosition(String templateId, String modelId) {
		return readText("Customize/template/" + templateId + "/" + modelId + "_position.json");
	}
	
	private Bitmap decodeBitmap(String path) {
		return BitmapLoader.loadAsset(assets, path);
	}
	
	/**
	 * Returns the whole asset as a string, or null when open or reading throws IOException. The
	 * stream is closed in finally whether or not reading succeeded, and in is still null there if
	 * open itself threw.
	 */
	private String readText(String path) {
		String text = null;
		InputStream in = null;
		try {
			in = assets.open(path);
			text = IoUtils.readToString(in);
		} catch (IOException e) {
		} finally {
			IoUtils.closeQuietly(in);
		}
		return text;
	}

	

}
