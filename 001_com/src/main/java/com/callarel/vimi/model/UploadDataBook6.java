/*
 * Photo-book upload descriptor that AbsUploadData.fromJson returns for the "PhotoBook6" and
 * "SimplePhotoBook6" categories. It adds cover border side, border font color, cover type and page
 * count to the base fields, and all four are exposed to Gson.
 */
package com.callarel.vimi.model;

import com.google.gson.annotations.Expose;

public class UploadDataBook6 extends AbsUploadData {

    @Expose
    private String coverBorderSide;

    @Expose
    private String coverBorderFontColor;

    @Expose
    private int coverType;

    /**
     * pages is set on its own, and nothing in this class ties it to the length of imageFileNames.
     */
    @Expose
    private int pages;

    public String getCoverBorderSide() {
        return coverBorderSide;
    }

    public void setCoverBorderSide(String coverBorderSide) {
        this.coverBorderSide = coverBorderSide;
    }

    public String getCoverBorderFontColor() {
        return coverBorderFontColor;
    }

    public void setCoverBorderFontColor(String coverBorderFontColor) {
        this.coverBorderFontColor = coverBorderFontColor;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
