package com.callarel.vimi.model;

import com.google.gson.annotations.Expose;

/**
 * Upload data of a custom phone case item: the case model's server name, template and style.
 */
public class UploadDataShell extends AbsUploadData {

	@Expose
	private String machine;
	@Expose
	private String template;
	@Expose
	private String style;

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
