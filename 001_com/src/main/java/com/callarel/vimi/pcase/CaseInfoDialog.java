/*
 * A dialog fragment that takes only a case name and builds its whole view from assets. newInstance
 * stores the name in the arguments; onCreateView reads it back, loads the info JSON, thumbnail and
 * avatar, and fills the layout. Keeping the name in the arguments lets the fragment rebuild the
 * same view when the system recreates it.
 */
package com.callarel.vimi.pcase;

import android.app.DialogFragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.api.JsonHelper;

import in.alvonix.image.BitmapLoader;

import org.json.JSONObject;

/**
 * Shows a designer case: its thumbnail, name, price and intro, and its designer's avatar, name
 * and intro, read from the case's info asset {price, intro, designer_name, designer_intro}.
 */
public class CaseInfoDialog extends DialogFragment
{
	public static CaseInfoDialog newInstance(String caseName)
	{
		CaseInfoDialog dialog = new CaseInfoDialog();
		Bundle args = new Bundle();
		// Arguments survive the fragment being recreated, unlike fields or constructor parameters.
		args.putString("name", caseName);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String name = getArguments().getString("name");
		// A missing or unreadable info asset gives null, and every field below then falls back to
		// JsonHelper's defaults: the price shows as ￥0.0 and the texts are empty. A price of 59,
		// for example, shows as ￥59.0.
		JSONObject info = JsonHelper.parseJson(CaseAssets.loadInfo(name));
		// The thumbnail and avatar are decoded on the main thread while the view is built.
		AssetManager assets = getActivity().getAssets();
		View view = inflater.inflate(R.layout.phone_case_detail, container, false);
		((ImageView) view.findViewById(R.id.case_detail_cover)).setImageBitmap(BitmapLoader.loadAsset(assets, CaseAssets.thumbPath(name)));
		((TextView) view.findViewById(R.id.case_detail_temp_name)).setText(name);
		((TextView) view.findViewById(R.id.case_detail_price)).setText(String.format("%s%.1f", "￥", JsonHelper.getFloat(info, "price")));
		((TextView) view.findViewById(R.id.case_detail_intro)).setText(JsonHelper.getString(info, "intro"));
		((ImageView) view.findViewById(R.id.case_detail_avatar)).setImageBitmap(BitmapLoader.loadAsset(assets, CaseAssets.avatarPath(name)));
		((TextView) view.findViewById(R.id.case_detail_designer_name)).setText(JsonHelper.getString(info, "designer_name"));
		((TextView) view.findViewById(R.id.case_detail_designer_intro)).setText(JsonHelper.getString(info, "designer_intro"));
		view.findViewById(R.id.case_detail_dismiss).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the dialog; nothing is handed back to the activity.
				dismiss();
			}
		});
		return view;
	}
}
