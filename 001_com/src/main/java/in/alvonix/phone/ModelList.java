/*
 * Lists the phone models in Customize/config.json, grouped by manufacturer, and opens the case
 * editor for the model tapped. loadModels flattens every manufacturer's models into specs. It also
 * records a header string in headers at the list position of each manufacturer's first model, and
 * the adapter shows that header above the matching row. A tap passes the model's id, names and
 * output size to CustomizedCase as intent extras and closes this screen.
 */
package in.alvonix.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.api.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ModelList extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private ModelAdapter adapter;
	private List<ModelSpec> specs;
	/**
	 * Header text keyed by list position; positions without a key get no header.
	 */
	private SparseArray<String> headers;
	private AssetLoader assetLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_list);
		findViewById(R.id.model_list_back).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.model_list_content);
		headers = new SparseArray<String>();
		specs = new ArrayList<ModelSpec>();
		adapter = new ModelAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadModels();
	}
	
	/**
	 * Example: a manufacturer with three models followed by one with two gives headers at
	 * positions 0 and 3. A manufacturer with no models puts its header at the same position as the
	 * next one, whose put replaces it. If root is null, the list stays empty.
	 */
	private void loadModels() {
		assetLoader = AssetLoader.create(this);
		JSONObject root = JsonHelper.parseJson(assetLoader.loadConfigJson());
		if (root != null) {
			List<JSONObject> manufacturers = JsonHelper.getJsonObjectList(root, "manufacturers");
			int position = 0;
			for (JSONObject manufacturer : manufacturers) {
				String name = JsonHelper.getString(manufacturer, "manufacturer");
				headers.put(position, String.format(getString(R.string.model_list_header), name));
				List<JSONObject> models = JsonHelper.getJsonObjectList(manufacturer, "models");
				for (JSONObject model : models) {
					specs.add(new ModelSpec(model));
					++position;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// getView reads thumbnails through the loader, so it is released only when the screen is
		// destroyed.
		if (assetLoader != null) {
			assetLoader.release();
			assetLoader = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CustomizedCase.class);
		ModelSpec spec = specs.get(position);
		intent.putExtra("model_id", spec.modelId);
		intent.putExtra("output_width", spec.width);
		intent.putExtra("output_height", spec.height);
		intent.putExtra("model_name", spec.modelName);
		intent.putExtra("server_name", spec.serverModelId);
		startActivity(intent);
		// Finishing here means leaving the editor does not come back to this list.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.model_list_back:
			finish();
			break;
		}
	}
	
	/**
	 * One model entry from the config; width and height from model_size become the editor's output
	 * size.
	 */
	private class ModelSpec {
		String modelId;
		String modelName;
		String serverModelId;
		int width;
		int height;
		
		public ModelSpec(JSONObject json) {
			modelId = JsonHelper.getString(json, "model_id");
			modelName = JsonHelper.getString(json, "model_name");
			serverModelId = JsonHelper.getString(json, "server_model_id");
			JSONObject size = JsonHelper.getJsonObject(json, "model_size");
			width = JsonHelper.getInt(size, "width");
			height = JsonHelper.getInt(size, "height");
		}
	}
	
	private class ModelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specs.size();
		}

		@Override
		public Object getItem(int position) {
			return specs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so convertView is never reused and no header
			// carries over from another row.
			View view = LayoutInflater.from(ModelList.this).inflate(R.layout.item_model_list, null);
			TextView headerView = (TextView)view.findViewById(R.id.model_list_item_header);
			// Only rows with a recorded header show it; other rows keep the header visibility set
			// in the layout.
			if (headers.indexOfKey(position) >= 0) {
				headerView.setText(headers.get(position));
				headerView.setVisibility(View.VISIBLE);
			}
			ModelSpec spec = specs.get(position);
			TextView modelNameView = (TextView)view.findViewById(R.id.model_list_item_name);
			ImageView thumbView = (ImageView)view.findViewById(R.id.model_list_item_thumb);
			modelNameView.setText(spec.modelName);
			thumbView.setImageBitmap(assetLoader.loadThumbnail(spec.modelId));
			return view;
		}
		
	}

}
