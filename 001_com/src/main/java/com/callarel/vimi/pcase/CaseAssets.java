package com.callarel.vimi.pcase;

import android.content.res.AssetManager;

import com.callarel.vimi.util.IoUtils;

import in.alvonix.international.VimiAppImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone-case assets under "PhoneCase/", where a model is "<manufacturer>_<model>" and a type
 * is the case type (0 white, 1 black, 2 3d): models.json lists the models; custom/<model>/<name>.json
 * holds a custom layout's slots and case/<type>/<model>/<name>.png its case image;
 * designer/<model>/<name>.png is a designer case, info/<name>.json and info/<name>_avatar.png its
 * details; mask/<type>/<model>.png covers the preview and thumb/<name>.png shows a layout in the list.
 */
public class CaseAssets
{
	private static final String ROOT = "PhoneCase/";

	public static String loadModelList()
	{
		return readText(ROOT + "models.json");
	}

	public static List<String> listCustomNames(String fullName)
	{
		return listNames(ROOT + "custom/" + fullName, ".json");
	}

	public static List<String> listDesignNames(String fullName)
	{
		return listNames(ROOT + "designer/" + fullName, ".png");
	}

	public static String loadSlots(String fullName, String name)
	{
		return readText(ROOT + "custom/" + fullName + "/" + name + ".json");
	}

	public static String loadInfo(String name)
	{
		return readText(ROOT + "info/" + name + ".json");
	}

	public static String avatarPath(String name)
	{
		return ROOT + "info/" + name + "_avatar.png";
	}

	public static String maskPath(int type, String fullName)
	{
		return ROOT + "mask/" + type + "/" + fullName + ".png";
	}

	public static String thumbPath(String name)
	{
		return ROOT + "thumb/" + name + ".png";
	}

	public static String caseImagePath(int type, String fileName)
	{
		return ROOT + "case/" + type + "/" + fileName;
	}

	public static String designerImagePath(String fileName)
	{
		return ROOT + "designer/" + fileName;
	}

	private static AssetManager getAssets()
	{
		return VimiAppImpl.getInstance().getAssets();
	}

	/**
	 * The names of the files in dir that end with ext, without it, in the listing's order; an
	 * unreadable dir gives none.
	 */
	private static List<String> listNames(String dir, String ext)
	{
		List<String> names = new ArrayList<String>();
		try {
			for (String file : getAssets().list(dir)) {
				if (file.endsWith(ext))
					names.add(file.substring(0, file.length() - ext.length()));
			}
		} catch (IOException e) {
		}
		return names;
	}

	private static String readText(String path)
	{
		String text = null;
		InputStream in = null;
		try {
			in = getAssets().open(path);
			text = IoUtils.readToString(in);
		} catch (IOException e) {
		} finally {
			IoUtils.closeQuietly(in);
		}
		return text;
	}
}
