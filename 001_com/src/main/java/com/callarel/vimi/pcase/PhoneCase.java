/*
 * Product model for a photo phone case, registered with AbsProduct under "PhoneShell". It holds
 * the case type, text title and color, photo paths as both a list and an array, and the model's
 * ModelSpecs. The same fields are written to and read from a Parcel in matching order. preview and
 * layout are not parceled and are null in a copy rebuilt from a Parcel.
 */
package com.callarel.vimi.pcase;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.R;
import in.alvonix.international.VimiAppImpl;
import com.callarel.vimi.model.AbsProduct;

import java.util.ArrayList;
import java.util.List;

public class PhoneCase extends AbsProduct implements Parcelable
{
	@Expose private String name;
	@Expose private int type;
	@Expose private String title;
	/**
	 * Text color defaults to white until setColorAndTitle changes it.
	 */
	@Expose private int color = Color.WHITE;
	@Expose private List<String> photos;
	@Expose public String[] photoPaths;
	@Expose private ModelSpecs specs;

	/**
	 * Not written by writeToParcel, so they are lost when the object passes through a Parcel.
	 */
	public Bitmap preview;
	public CaseSpec layout;
	

	public PhoneCase()
	{
		super("PhoneShell");
		photos = new ArrayList<String>();
	}
	
	public String getColorName() {
		// Type 1 gives "black", 2 gives "3d", and any other value, including 0, gives "white".
		switch (type)
		{
		case 1:
			return "black";
		case 2:
			return "3d";
		default:
			return "white";
		}
	}
	
	public int getType() {
		return type;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setSpecs(ModelSpecs specs) {
		this.specs = specs;
	}
	
	public ModelSpecs getSpecs() {
		return specs;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColorAndTitle(int color, String title) {
		this.color = color;
		this.title = title;
	}
	
	public void setPhotos(List<String> list) {
		photos = list;
	}
	
	public List<String> getPhotos() {
		return photos;
	}
	
	@Override
	public int getPageCount()
	{
		// A phone case always counts as a single page.
		return 1;
	}
	
	@Override
	public String getProductTitle()
	{
		return VimiAppImpl.getInstance().getString(R.string.make_photo_case);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// mDraftName comes from AbsProduct and is written first; the private constructor must read
		// the same order.
		out.writeString(mDraftName);
		out.writeInt(type);
		out.writeString(title);
		out.writeInt(color);
		out.writeString(name);
		out.writeStringList(photos);
		// A null photoPaths round-trips as null, because createStringArray returns null for a null
		// array.
		out.writeStringArray(photoPaths);
		out.writeParcelable(specs, flags);
	}
	
	private PhoneCase(Parcel source)
	{
		super("PhoneShell");
		mDraftName = source.readString();
		type = source.readInt();
		title = source.readString();
		color = source.readInt();
		name = source.readString();
		// A new list is needed because readStringList fills an existing list rather than returning
		// one.
		photos = new ArrayList<String>();
		source.readStringList(photos);
		photoPaths = source.createStringArray();
		// ModelSpecs' class loader is passed so its CREATOR can be found when reading.
		specs = (ModelSpecs) source.readParcelable(ModelSpecs.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<PhoneCase> CREATOR = new Parcelable.Creator<PhoneCase>()
	{

		@Override
		public PhoneCase createFromParcel(Parcel source)
		{
			return new PhoneCase(source);
		}

		@Override
		public PhoneCase[] newArray(int size)
		{
			return new PhoneCase[size];
		}
		
	};
}
