package com.callarel.vimi.pcase;

import com.callarel.vimi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The preview and title of each case type (0 white, 1 black, 2 3d, as PhoneCase.getColorName)
 * and the thumbnail of each phone model by its model name.
 */
public class PhoneCaseResources
{
	public static final int[] previews = { R.drawable.case_style_white, R.drawable.case_style_black, R.drawable.case_style_color };
	public static final int[] titles = { R.string.soft_white, R.string.soft_black, R.string.hard_full };
	public static final Map<String, Integer> thumbs = new HashMap<String, Integer>();

	static {
		thumbs.put("iphone4", R.drawable.phone_ip4);
		thumbs.put("iphone5", R.drawable.phone_ip5);
		thumbs.put("s3", R.drawable.phone_gs3);
		thumbs.put("s4", R.drawable.phone_gs4);
	}
}
