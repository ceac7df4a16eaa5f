/*
 * Lets the user pick a phone model from a list grouped under two section headers, and returns the
 * pick to the caller. The model list comes in through the intent, and the adapter splits it by
 * whether the machine name contains apple. A tapped row is turned back into the index of its model
 * in the incoming list, and that index is returned as case_model with RESULT_OK before the
 * activity finishes. Back and the left button finish without setting a result.
 */
package in.alvonix.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.widget.listview.PinnedHeaderListView;
import com.callarel.vimi.widget.listview.SectionedAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CaseModelChooserActivity extends BaseActivity implements View.OnClickListener {

	private View leftButton;
	private ListView listView;
	private int selectedModelIndex;
	private ArrayList<PhoneModel> models;
	private ModelSectionAdapter sectionAdapter;
	private AdapterView.OnItemClickListener itemClickListener = new PinnedHeaderListView.OnItemClickListener() {
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}

		// Converts section and row into the model's index in the incoming list, whose order the
		// sections need not keep. Example: for [apple A, samsung S, apple B], section 1 row 0 gives 1.
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
			int indexForGlobal = models.indexOf(sectionAdapter.getModel(section, position));
			selectedModelIndex = indexForGlobal;
			listView.invalidateViews();
			Intent intent = new Intent();
			intent.putExtra("case_model", indexForGlobal);
			// The result must be set before finish so that the caller receives it.
			setResult(RESULT_OK, intent);

			listView.invalidateViews();
			finish();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_model_chooser);
		leftButton = findViewById(R.id.activity_case_model_chooser_left);
		listView = (ListView) findViewById(R.id.activity_case_model_chooser_list);

		View rootView = findViewById(android.R.id.content);
		// Posted to the root view so the touch-area change runs on a later pass of the UI loop,
		// once the button is attached.
		rootView.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		leftButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		models = (ArrayList<PhoneModel>) getIntent().getSerializableExtra(getApplication().getPackageName() + ".model");
		// The incoming case_model index marks the current choice, and it defaults to 0 when
		// absent.
		selectedModelIndex = getIntent().getIntExtra("case_model", 0);
		sectionAdapter = new ModelSectionAdapter(models);
		listView.setAdapter(sectionAdapter);
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult means the caller gets RESULT_CANCELED.
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_case_model_chooser_left:
				onBackPressed();
				break;
		}
	}

	private class ModelSectionAdapter extends SectionedAdapter {

		/**
		 * The section keys in insertion order, turned into an array once so that a section number
		 * can index into the map.
		 */
		private Object[] sectionKeys;
		private LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		/**
		 * LinkedHashMap keeps sections in the order their first model appears, and keeps models
		 * within a section in list order.
		 */
		private LinkedHashMap<String, List<PhoneModel>> modelsBySection = new LinkedHashMap<String, List<PhoneModel>>();

		public PhoneModel getModel(int section, int position) {
			return modelsBySection.get(sectionKeys[section]).get(position);
		}

		public ModelSectionAdapter(ArrayList<PhoneModel> models) {
			String key = null;
			for (PhoneModel model : models) {
				// 分组id:Apple、key:苹果设备
				if (model.getMachineName().toLowerCase(Locale.US).contains("apple")) {
					key = getString(R.string.common_apple_device);
				} else {
					key = getString(R.string.common_sumsung_device);
				}
				if (modelsBySection.containsKey(key)) {
					List<PhoneModel> list = modelsBySection.get(key);
					list.add(model);
				} else {
					List<PhoneModel> list = new ArrayList<PhoneModel>();
					list.add(model);
					modelsBySection.put(key, list);
				}
			}
			// Taken after grouping, so the sections never change afterwards.
			sectionKeys = modelsBySection.keySet().toArray();
		}

		@Override
		public Object getItem(int section, int position) {
			return getModel(section, position);
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return sectionKeys.length;
		}

		@Override
		public int getCountForSection(int section) {
			return modelsBySection.get(sectionKeys[section]).size();
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_case_model_cell, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.item_case_model_cell_name);
			name.setText(getModel(section, position).getDisplayName());
			TextView status = (TextView) convertView.findViewById(R.id.item_case_model_cell_status);
			// The status mark shows on the row whose model equals the one at selectedModelIndex in
			// the original list.
			status.setVisibility(getModel(section, position).equals(models.get(selectedModelIndex)) ? View.VISIBLE
					: View.INVISIBLE);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.item_case_model_cell_thumb);
			thumb.setImageResource(getModel(section, position).getImageRes());
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_case_model_header, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.item_case_model_header_title);
			title.setText(sectionKeys[section].toString());
			return convertView;
		}

	}
}
