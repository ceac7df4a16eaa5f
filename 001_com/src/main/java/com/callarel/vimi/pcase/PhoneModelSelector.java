/*
 * Shows a list of phone models grouped by manufacturer, read from the JSON returned by
 * CaseAssets.loadModelList(), and opens PhoneCaseCreator for the model the user taps. onCreate binds
 * the views and calls loadModels, which fills the models list and the headers map before attaching
 * the adapter. The adapter and the click handler both use the list position directly as an index
 * into models, and headers is looked up by that same position. The on-screen left button and the
 * system back key both just finish the activity.
 */
package com.callarel.vimi.pcase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneModelSelector extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Flat list of every model in JSON order, across all manufacturers; a row's position is its
     * index here.
     */
    private List<ModelSpecs> models;
    // Manufacturer headers, keyed by the list position of each manufacturer's first model
    private SparseArray<String> headers;
    private ListView modelList;
    private View leftButton;
    private ModelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_model_selector);

        leftButton = findViewById(R.id.p_model_left);
        modelList = (ListView) findViewById(R.id.p_model_list);

        View activityRoot = findViewById(android.R.id.content);
        // Posting to the content root queues the runnable until after onCreate returns, so it runs
        // after the views have been attached.
        Runnable enhanceTouchArea = DelayedRunnables.expandTouchArea(leftButton, 0);
        activityRoot.post(enhanceTouchArea);

        leftButton.setOnClickListener(this);
        modelList.setOnItemClickListener(this);
        loadModels();
    }

    /**
     * Rebuilds both collections from scratch before the adapter is created, so getView always sees
     * a matching pair.
     */
    private void loadModels() {
        headers = new SparseArray<>();
        models = new ArrayList<>();

        JSONObject manuList = JsonHelper.parseJson(CaseAssets.loadModelList());
        List<JSONObject> manus = JsonHelper.getJsonObjectList(manuList, "manufacturers");
        int numManu = manus.size();
        // Counts models, not manufacturers, so each header lands on its manufacturer's first
        // model. For example, 3 models from the first maker and 2 from the second give headers at
        // 0 and 3. A maker with no models shares its index with the next maker, whose put replaces
        // it.
        int headerIndex = 0;
        for (int i = 0; i < numManu; i++) {
            JSONObject manu = manus.get(i);
            String manuName = JsonHelper.getString(manu, "manufacturer");
            // The header text is the manufacturer name followed by a fixed suffix.
            headers.put(headerIndex, manuName + " 设备");
            List<JSONObject> jsonModels = JsonHelper.getJsonObjectList(manu, "models");
            for (JSONObject jsonModel : jsonModels) {
                ModelSpecs model = new ModelSpecs(jsonModel);
                // The manufacturer is not read from the model's JSON but copied from the enclosing
                // object.
                model.setManufacturer(manuName);
                models.add(model);
                headerIndex++;
            }
        }
        adapter = new ModelAdapter();
        modelList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p_model_left:
                onBackPressed();
                MobclickAgent.onEvent(getApplicationContext(), "photo_card_model_left_click");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is sent along with the analytics event.
        MobclickAgent.onEvent(getApplicationContext(), "photo_card_model_model_click", position);
        Intent launch = new Intent(this, PhoneCaseCreator.class);
        // Headers live inside rows rather than as separate list items, so position maps straight
        // to a model.
        ModelSpecs model = models.get(position);
        PhoneCase phoneCase = new PhoneCase();
        phoneCase.setSpecs(model);
        launch.putExtra("product", phoneCase);
        startActivity(launch);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ItemViewHolder {
        TextView headerView;
        ImageView thumbView;
        TextView modelNameView;
    }

    private class ModelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, since the list is fixed once loaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ItemViewHolder holder;
            // A holder is built only for newly inflated rows; a recycled row already carries its
            // holder as its tag.
            if (v == null) {
                v = LayoutInflater.from(PhoneModelSelector.this).inflate(R.layout.phone_model_selector_item, null);
                holder = new ItemViewHolder();
                holder.headerView = (TextView) v.findViewById(R.id.p_model_item_header);
                holder.thumbView = (ImageView) v.findViewById(R.id.p_model_item_thumb);
                holder.modelNameView = (TextView) v.findViewById(R.id.p_model_item_model);
                v.setTag(holder);
            }
            ModelSpecs modelSpecs = models.get(position);
            holder = (ItemViewHolder) v.getTag();
            String header = headers.get(position);
            // Recycled rows may have shown a header before, so the header is hidden explicitly
            // when this position has none.
            if (TextUtils.isEmpty(header)) {
                holder.headerView.setVisibility(View.GONE);
            } else {
                holder.headerView.setText(header);
                holder.headerView.setVisibility(View.VISIBLE);
            }
            int thumbId = PhoneCaseResources.thumbs.get(modelSpecs.getModelName()).intValue();
            // The image is set only when the stored resource id is positive, else cleared.
            if (thumbId > 0) {
                holder.thumbView.setImageResource(thumbId);
            } else {
                holder.thumbView.setImageDrawable(null);
            }
            holder.modelNameView.setText(modelSpecs.getDisplayName());
            return v;
        }
    }
}
