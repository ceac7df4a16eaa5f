/*
 * Product record for a designed phone case, passed between the editor, drafts and the cart. It
 * holds the model identity, output size, style, template, slot uris, the photo items with their
 * crops, and the output rects. Fields marked @Expose are the ones Gson writes and reads when it is
 * configured to require that annotation. The cover and outline bitmaps are held only in memory.
 */
package in.alvonix.phone;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.model.AbsProduct;

import java.util.List;

public class PhoneShell extends AbsProduct {
	@Expose
	private String templateId;
	@Expose
	private int templateIndex;
	@Expose
	private String[] uris;
	@Expose
	private int outputHeight;
	@Expose
	private int outputWidth;
	@Expose
	private List<Rect> rects;
	// Didn't save to json
	private Bitmap coverBitmap;
	private Bitmap outlineBitmap;
	@Expose // the draft keeps the photos' crops
	private CasePhotoBuilder.PhoneCaseItem[] items;
	@Expose
	private String modelId;
	@Expose
	private String modelName;
	@Expose
	private String serverName;
	
	@Expose
	private String styleId;
	
	public void setItems(CasePhotoBuilder.PhoneCaseItem[] items) {
		this.items = items;
	}
	
	public CasePhotoBuilder.PhoneCaseItem[] getItems() {
		return items;
	}
	
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	
	public String getTemplateId() {
		return templateId;
	}
	
	public void setCoverAndOutline(Bitmap cover, Bitmap outline) {
		coverBitmap = cover;
		outlineBitmap = outline;
	}
	
	public void setRects(List<Rect> rects) {
		this.rects = rects;
	}
	
	public Bitmap getOutlineBitmap() {
		return outlineBitmap;
	}
	
	public Rect getRect(int index) {
		return rects.get(index);
	}
	
	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	public void setModelInfo(String id, String name, String server) {
		modelId = id;
		modelName = name;
		serverName = server;
	}
	
	public String getModelId() {
		return modelId;
	}
	
	public String getServerName() {
		return serverName;
	}
		
	public void setTemplateIndex(int index) {
		templateIndex = index;
	}
	
	public int getTemplateIndex() {
		return templateIndex;
	}
	
	public void setUris(String[] uris) {
		this.uris = uris;
	}
	
	public String[] getUris() {
		return uris;
	}
	
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	
	public String getStyleId() {
		return styleId;
	}
	
	public int getOutputHeight() {
		return outputHeight;
	}
	
	public int getOutputWidth() {
		return outputWidth;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	/**
	 * The type name goes to AbsProduct, and the output size is fixed here with no setter.
	 */
	public PhoneShell(int outputWidth, int outputHeight) {
		super("PhoneShell");
		this.outputHeight = outputHeight;
		this.outputWidth = outputWidth;
	}
	
	@Override
	public int getPageCount() {
		return 0;
	}
	
	@Override
	public String getProductTitle() {
		return modelName;
	}

}
