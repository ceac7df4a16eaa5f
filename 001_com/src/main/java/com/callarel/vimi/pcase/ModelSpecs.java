/*
 * Parcelable geometry for one phone model: preview size, font size and text Y; output size, font
 * size and text Y; and crop size. These are parsed from a JSON object with nested "preview_info",
 * "output_info" and "crop_size" objects. manufacturer is not read from the JSON and must be set
 * with setManufacturer, or getFullName yields "null_" plus the model name. The ratio getters
 * divide a text Y by its height so the text can be placed at any rendered height. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.callarel.vimi.pcase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.api.JsonHelper;

import org.json.JSONObject;

public class ModelSpecs implements Parcelable
{
	@Expose
	private String manufacturer;
	@Expose
	private String modelName;
	@Expose
	private String displayName;
	@Expose
	private int previewWidth;
	@Expose
	private int previewHeight;
	@Expose
	private int previewFontSize;
	@Expose
	private int previewTextY;
	@Expose
	private int outputWidth;
	@Expose
	private int outputHeight;
	@Expose
	private int outputFontSize;
	@Expose
	private int outputTextY;
	@Expose
	private int cropWidth;
	@Expose
	private int cropHeight;
	
	
	/**
	 * manufacturer stays null here, since the JSON does not carry it.
	 */
	public ModelSpecs(JSONObject json)
	{
		modelName = JsonHelper.getString(json, "model_name");
		displayName = JsonHelper.getString(json, "display_name");
		JSONObject preInfo = JsonHelper.getJsonObject(json, "preview_info");
		previewWidth = JsonHelper.getInt(preInfo, "width");
		previewHeight = JsonHelper.getInt(preInfo, "height");
		previewFontSize = JsonHelper.getInt(preInfo, "font_size");
		previewTextY = JsonHelper.getInt(preInfo, "text_y");
		
		JSONObject outInfo = JsonHelper.getJsonObject(json, "output_info");
		outputWidth = JsonHelper.getInt(outInfo, "width");
		outputHeight = JsonHelper.getInt(outInfo, "height");
		outputFontSize = JsonHelper.getInt(outInfo, "font_size");
		outputTextY = JsonHelper.getInt(outInfo, "text_y");
		
		JSONObject crop = JsonHelper.getJsonObject(json, "crop_size");
		cropWidth = JsonHelper.getInt(crop, "width");
		cropHeight = JsonHelper.getInt(crop, "height");
	}
	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public String getFullName() {
		// For example, manufacturer "m" and model "n" give "m_n".
		return manufacturer + "_" + modelName;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public float getPreviewAspectRatio() {
		// Float division: 300 / 600 gives 0.5. A previewHeight of 0 gives Infinity or NaN, not an
		// exception.
		return (float) previewWidth / previewHeight;
	}
	
	public int getOutputWidth() {
		return outputWidth;
	}
	
	public int getOutputHeight() {
		return outputHeight;
	}
	
	public int getCropWidth() {
		return cropWidth;
	}
	
	public int getCropHeight() {
		return cropHeight;
	}
	
	public int getPreviewFontSize() {
		return previewFontSize;
	}
	
	public float getPreviewTextRatio() {
		// For example, text_y 450 with height 600 gives 0.75, three quarters of the way down the
		// preview.
		return (float) previewTextY / previewHeight;
	}
	
	public int getOutputFontSize() {
		return outputFontSize;
	}
	
	public float getOutputTextRatio() {
		// Same as the preview ratio but on output values: 900 / 1200 gives 0.75.
		return (float) outputTextY / outputHeight;
	}



	@Override
	public int describeContents()
	{
		return 0;
	}



	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Three strings then ten ints; the private Parcel constructor must read them back in
		// exactly this order.
		out.writeString(manufacturer);
		out.writeString(modelName);
		out.writeString(displayName);
		out.writeInt(previewWidth);
		out.writeInt(previewHeight);
		out.writeInt(previewFontSize);
		out.writeInt(previewTextY);
		
		out.writeInt(outputWidth);
		out.writeInt(outputHeight);
		out.writeInt(outputFontSize);
		out.writeInt(outputTextY);
		out.writeInt(cropWidth);
		out.writeInt(cropHeight);
	}
	
	
	/**
	 * Private so that only CREATOR builds an instance from a Parcel.
	 */
	private ModelSpecs(Parcel source)
	{
		manufacturer = source.readString();
		modelName = source.readString();
		displayName = source.readString();
		previewWidth = source.readInt();
		previewHeight = source.readInt();
		previewFontSize = source.readInt();
		previewTextY = source.readInt();
		
		outputWidth = source.readInt();
		outputHeight = source.readInt();
		outputFontSize = source.readInt();
		outputTextY = source.readInt();
		cropWidth = source.readInt();
		cropHeight = source.readInt();
	}
	
	public static final Parcelable.Creator<ModelSpecs> CREATOR = new Parcelable.Creator<ModelSpecs>()
	{

		@Override
		public ModelSpecs createFromParcel(Parcel source)
		{
			return new ModelSpecs(source);
		}

		@Override
		public ModelSpecs[] newArray(int size)
		{
			return new ModelSpecs[size];
		}
		
	};
}
