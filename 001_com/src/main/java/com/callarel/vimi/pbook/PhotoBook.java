/*
 * Holds a photo book product: cover settings, leaf color and title, and an ordered list of Quark
 * pages. Fields marked @Expose take part in Gson serialization, and the same fields are copied
 * through Parcelable in a fixed order. Helper methods look up pages by photo name, count printed
 * pages, decide which cover options apply to the cover type, and produce a random order of the
 * pages' photo paths.
 */
package com.callarel.vimi.pbook;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.R;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.Quark;

import in.alvonix.international.VimiAppImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PhotoBook extends AbsProduct implements Parcelable {

	@Expose
	private int coverType;
	@Expose
	private int coverColor;
	@Expose
	private String coverTitle;
	@Expose
	private String coverSubTitle;
	@Expose
	private List<String> coverPhotos;
	@Expose
	private String leafTitle;
	@Expose
	private int leafColor;
	@Expose
	private List<Quark> pages;

	/**
	 * A new book starts with category "PhotoBook6", cover type 10, empty titles and empty lists.
	 */
	public PhotoBook() {
		super("PhotoBook6");
		coverPhotos = new ArrayList<String>();
		pages = new ArrayList<Quark>();
		// The cover and leaf colors start at the same packed ARGB value.
		coverColor = -1100491;
		leafColor = -1100491;
		coverType = 10;
		coverTitle = "";
		coverSubTitle = "";
	}

	/**
	 * A panoramic Quark counts as two pages. For example, three Quarks of which one is panoramic
	 * give 4.
	 */
	@Override
	public int getPageCount() {
		int result = 0;
		for (Quark q : pages) {
			if (q.isPanoramic()) {
				result += 2;
			} else {
				result++;
			}
		}
		return result;
	}

	/**
	 * A non-empty cover title is returned as it is. Otherwise a default string is chosen by
	 * category.
	 */
	@Override
	public String getProductTitle() {
		return !TextUtils.isEmpty(coverTitle) ? coverTitle
				: (mCategory.equals("PhotoBook6") ? VimiAppImpl
						.getInstance().getString(R.string.make_photo_book)
						: VimiAppImpl.getInstance().getString(R.string.make_photo_simple_book));
	}

	/**
	 * Line breaks become spaces, and a null or empty title gives "".
	 */
	public String getCoverTitleSingleLine() {
		return !TextUtils.isEmpty(coverTitle) ? coverTitle.replace("\n", " ")
				: "";
	}

	/**
	 * Returns the first page whose photo name matches, or null when none does.
	 */
	public Quark getQuarkByPhotoName(String photoName) {
		for (Quark quark : pages) {
			if (quark.getPhotoName().equals(photoName)) {
				return quark;
			}
		}
		return null;
	}

	/**
	 * Returns 0 when no page matches, which is the same result as a match on the first page.
	 */
	public int indexOfPhoto(String photoName) {
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			if (pages.get(i).getPhotoName().equals(photoName)) {
				return i;
			}
		}
		return 0;
	}

	public int getCoverType() {
		return coverType;
	}

	public void setCoverType(int coverType) {
		this.coverType = coverType;
	}

	public int getCoverColor() {
		return coverColor;
	}

	public void setCoverColor(int coverColor) {
		this.coverColor = coverColor;
	}

	public String getCoverTitle() {
		return coverTitle;
	}

	public void setCoverTitle(String coverTitle) {
		this.coverTitle = coverTitle;
	}

	public String getCoverSubTitle() {
		return coverSubTitle;
	}

	public void setCoverSubTitle(String coverSubTitle) {
		this.coverSubTitle = coverSubTitle;
	}

	public List<String> getCoverPhotos() {
		return coverPhotos;
	}

	public void setCoverPhotos(List<String> coverPhotos) {
		this.coverPhotos = coverPhotos;
	}

	public String getLeafTitle() {
		return leafTitle;
	}

	public void setLeafTitle(String leafTitle) {
		this.leafTitle = leafTitle;
	}

	public int getLeafColor() {
		return leafColor;
	}

	public void setLeafColor(int leafColor) {
		this.leafColor = leafColor;
	}

	/**
	 * This is the live list, so changes made through it change the book.
	 */
	public List<Quark> getPages() {
		return pages;
	}

	/**
	 * The Quark is inserted before the current occupant of that index, and later pages shift
	 * right. The index must be between 0 and size.
	 */
	public void addPage(Quark quark, int index) {
		this.pages.add(index, quark);
	}

	public boolean hasCoverPhotos() {
		// Every cover type except 8 takes cover photos.
		return coverType != 8;
	}

	/**
	 * Cover types 0, 3, 4, 10 and 11 offer no color choice.
	 */
	public boolean hasCoverColorChoice() {
		return coverType != 0 && coverType != 3 && coverType != 4
				&& coverType != 10 && coverType != 11;
	}

	public boolean hasCoverTitle() {
		return coverType == 0 || coverType == 1 || coverType == 2
				|| coverType == 3 || coverType == 4 || coverType == 10
				|| coverType == 11;
	}

	/**
	 * Pages with an empty file path are skipped, and duplicate paths are kept. Each step takes a
	 * random index among the paths not yet drawn, so every order is equally likely.
	 */
	public ArrayList<String> getShuffledPhotoPaths() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		for (Quark q : pages) {
			if (!TextUtils.isEmpty(q.getFilePath())) {
				data.add(q.getFilePath());
			}
		}

		int size = data.size();

		LinkedList<String> temp = new LinkedList<String>();

		for (int i = 0; i < size; i++) {
			temp.add(data.get(i));
		}

		// 随机取
		Random rand = new Random();
		int num = 0;
		// For example, with 3 paths the draws are nextInt(3), nextInt(2), then nextInt(1), which
		// is always 0.
		for (int i = 0; i < size; i++) {
			num = rand.nextInt(size - i);
			result.add(temp.get(num));
			temp.remove(num);
		}

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in the exact order the Parcel constructor reads them, and both must
	 * change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDraftName);
		dest.writeInt(coverType);
		dest.writeInt(coverColor);
		dest.writeString(coverTitle);
		dest.writeString(coverSubTitle);
		dest.writeStringList(coverPhotos);
		dest.writeString(leafTitle);
		dest.writeInt(leafColor);
		dest.writeTypedList(pages);
	}

	/**
	 * The category comes from this constructor argument, not from the parcel.
	 */
	private PhotoBook(Parcel in) {
		super("PhotoBook6");
		mDraftName = in.readString();
		coverType = in.readInt();
		coverColor = in.readInt();
		coverTitle = in.readString();
		coverSubTitle = in.readString();
		coverPhotos = new ArrayList<String>();
		in.readStringList(coverPhotos);
		leafTitle = in.readString();
		leafColor = in.readInt();
		pages = new ArrayList<Quark>();
		in.readTypedList(pages, Quark.CREATOR);
	}

	public static final Parcelable.Creator<PhotoBook> CREATOR = new Creator<PhotoBook>() {

		@Override
		public PhotoBook[] newArray(int size) {
			return new PhotoBook[size];
		}

		@Override
		public PhotoBook createFromParcel(Parcel source) {
			return new PhotoBook(source);
		}
	};

}
