package com.callarel.vimi.pcase;

import android.graphics.RectF;

import com.callarel.vimi.api.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One case layout of a phone model. Kind 0 is a custom layout whose photo slots come from its
 * asset {"rect":[{min_x,max_x,min_y,max_y}]} as fractions of the case; kind 1 is a finished
 * designer case with no slots. The file name "<model>/<name>.png" locates its case image.
 */
public class CaseSpec
{
	private int kind;
	private String name;
	private String fileName;
	private List<RectF> slotRects = new ArrayList<RectF>();

	private CaseSpec(int kind, String modelFullName, String name)
	{
		this.kind = kind;
		this.name = name;
		this.fileName = modelFullName + "/" + name + ".png";
	}

	public static CaseSpec customSpec(String modelFullName, String name)
	{
		CaseSpec spec = new CaseSpec(0, modelFullName, name);
		JSONObject json = JsonHelper.parseJson(CaseAssets.loadSlots(modelFullName, name));
		for (JSONObject rect : JsonHelper.getJsonObjectList(json, "rect")) {
			spec.slotRects.add(new RectF(JsonHelper.getFloat(rect, "min_x"), JsonHelper.getFloat(rect, "min_y"),
					JsonHelper.getFloat(rect, "max_x"), JsonHelper.getFloat(rect, "max_y")));
		}
		return spec;
	}

	public static CaseSpec designerSpec(String modelFullName, String name)
	{
		return new CaseSpec(1, modelFullName, name);
	}

	public int getKind()
	{
		return kind;
	}

	public String getName()
	{
		return name;
	}

	public String getFileName()
	{
		return fileName;
	}

	public List<RectF> getSlotRects()
	{
		return slotRects;
	}
}
