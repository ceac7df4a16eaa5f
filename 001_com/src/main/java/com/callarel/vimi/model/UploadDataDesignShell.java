/*
 * Upload descriptor for the "DxPhoneShell" category, adding the designer shell id, machine, style
 * and designer name to the base fields, each exposed to Gson.
 */
package com.callarel.vimi.model;

import com.google.gson.annotations.Expose;

public class UploadDataDesignShell extends AbsUploadData {

	/**
	 * Stays 0 when the JSON lacks this field, and nothing in this class rejects that value.
	 */
	@Expose
	private int designerPhotoShellId;
	@Expose
	private String machine;
	@Expose
	private String style;
	@Expose
	private String designerName;

	public int getDesignerPhotoShellId() {
		return designerPhotoShellId;
	}

	public void setDesignerPhotoShellId(int designerPhotoShellId) {
		this.designerPhotoShellId = designerPhotoShellId;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

}
