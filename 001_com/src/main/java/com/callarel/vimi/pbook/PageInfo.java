/*
 * Holds one spread's two photo names and which side's tools are visible.
 */
package com.callarel.vimi.pbook;

public class PageInfo {
	public boolean showLeftTool = false;
	public boolean showRightTool = false;
	public String leftPhotoName;
	public String rightPhotoName;
}
