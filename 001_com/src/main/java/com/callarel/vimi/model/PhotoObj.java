package com.callarel.vimi.model;

/**
 * A photo of the device gallery: its media store id, file path and orientation, and whether it is
 * selected in the picker.
 */
public class PhotoObj {

	private long mediaId;
	private String path;
	private int orientation;
	private boolean selected;

	public PhotoObj(long mediaId, String path, int orientation) {
		this.mediaId = mediaId;
		this.path = path;
		this.orientation = orientation;
	}

	public long getMediaId() {
		return mediaId;
	}

	public String getPath() {
		return path;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
