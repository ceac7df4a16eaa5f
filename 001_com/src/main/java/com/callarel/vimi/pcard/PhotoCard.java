/*
 * Holds an ordered list of Quark photos, one per page, and can be parcelled so it can move between
 * activities. writeToParcel writes the draft name and then the typed photo list, and the private
 * Parcel constructor reads them back in that same order.
 */
package com.callarel.vimi.pcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.R;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.Quark;

import in.alvonix.international.VimiAppImpl;

import java.util.ArrayList;
import java.util.List;

public class PhotoCard extends AbsProduct implements Parcelable {

	@Expose
	public List<Quark> cards;

	public PhotoCard() {
		super("PhotoCard");
		this.cards = new ArrayList<Quark>();
	}

	public List<Quark> getCards() {
		return cards;
	}

	public void addCard(Quark q) {
		cards.add(q);
	}

	/**
	 * The page count equals the number of photos.
	 */
	@Override
	public int getPageCount() {
		return cards.size();
	}

	@Override
	public String getProductTitle() {
		return VimiAppImpl.getInstance().getString(R.string.make_photo_card);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags){
		out.writeString(mDraftName);
		out.writeTypedList(cards);
	}

	public static final Creator<PhotoCard> CREATOR = new Creator<PhotoCard>() {
		public PhotoCard createFromParcel(Parcel in) {
			return new PhotoCard(in);
		}

		public PhotoCard[] newArray(int size) {
			return new PhotoCard[size];
		}
	};

	/**
	 * The reads must match the order of writes in writeToParcel: the draft name first, then the
	 * list read through Quark.CREATOR.
	 */
	private PhotoCard(Parcel in) {
		super("PhotoCard");
		mDraftName = in.readString();
		this.cards = new ArrayList<Quark>();
		in.readTypedList(cards, Quark.CREATOR);
	}

}
