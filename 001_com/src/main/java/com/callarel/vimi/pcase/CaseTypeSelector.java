/*
 * Shows a fixed list of three case types, each with a preview image and title from
 * PhoneCaseResources, and marks the type passed in as "case_type". Tapping a row returns its
 * position as "case_type" with RESULT_OK and closes the screen. Back or the left button closes
 * without a result.
 */
package com.callarel.vimi.pcase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.util.DelayedRunnables;
import in.alvonix.util.DensityUtils;

public class CaseTypeSelector extends BaseActivity
{
	private int selectedType;
	private View leftButton;
	private ListView listView;
	private TypeAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Defaults to 0, which marks the first row when the intent has no extra.
		selectedType = getIntent().getIntExtra("case_type", 0);
		setContentView(R.layout.phone_type_selector);
		leftButton = findViewById(R.id.phone_type_left);
		listView = (ListView) findViewById(R.id.phone_type_list);
		View parent = findViewById(android.R.id.content);
		parent.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_type_left_click");
				onBackPressed();
			}
		});
		
		adapter = new TypeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long itemId)
			{	
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_type_change_click", pos);
				// The mark is updated even though finish follows right after.
				selectedType = pos;
				listView.invalidateViews();
				Intent data = new Intent();
				data.putExtra("case_type", pos);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	/**
	 * Finishes without setResult, so the caller sees RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	
	private class TypeAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Fixed at three, so PhoneCaseResources.previews and titles each need at least three
			// entries or getView throws.
			return 3;
		}

		@Override
		public Object getItem(int index)
		{
			return index;
		}

		@Override
		public long getItemId(int index)
		{
			// Every row has id 0; the click handler relies on pos, not on itemId.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				// Inflated with no parent, so the root's XML layout params are dropped; the
				// explicit params below restore full width and a 90dp height.
				view = LayoutInflater.from(CaseTypeSelector.this).inflate(R.layout.phone_type_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPixelsInt(90));
				view.setLayoutParams(params);
			}
			
			ImageView preview = (ImageView) view.findViewById(R.id.phone_type_preview);
			preview.setImageResource(PhoneCaseResources.previews[index]);
			TextView title = (TextView) view.findViewById(R.id.phone_type_item_title);
			title.setText(PhoneCaseResources.titles[index]);
			View selectView = view.findViewById(R.id.phone_type_item_selected);
			// Both states are set on every bind because recycled rows keep their old visibility.
			// INVISIBLE keeps the mark's space so rows do not shift.
			selectView.setVisibility(index == selectedType ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
		
	}
}
