/*
 * Shows a style group's info images as a full-width vertical list, each row sized to its image's
 * aspect ratio. onCreate reads the StyleGroup extra, gives its info image URLs to the adapter and
 * removes the list's divider, cache color and selector. For each row the adapter reads the image's
 * size from the bundled asset before handing the URL to ImageLoader.
 */
package in.alvonix.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.components.adapter.BaseListAdapter;
import in.alvonix.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class CaseInfoActivity extends BaseActivity {

	/**
	 * No post-processor, so images are shown as decoded, with memory and disk caching.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	private View leftView;

	private ListView listView;
	private CaseInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_info);

		StyleGroup stylegroup = (StyleGroup) getIntent().getSerializableExtra(getPackageName() + ".stylegroup");

		leftView = findViewById(R.id.activity_case_info_left);

		listView = (ListView) findViewById(R.id.activity_case_info_list);
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new CaseInfoAdapter(this);
		adapter.setItems(stylegroup.getInfoImageUrls());
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private class CaseInfoAdapter extends BaseListAdapter<String> {

		public CaseInfoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View v = convertView;
			if (v == null) {
				v = new ImageView(CaseInfoActivity.this);
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			try {
				// skip the 9-character URI scheme prefix to get the asset path
				InputStream in = getAssets().open(getItem(position).substring(9));
				BitmapFactory.decodeStream(in, null, opt);
				in.close();
				int width = opt.outWidth;
				int height = opt.outHeight;
				// Row height scales with display width; e.g. a 750x1500 image on a 1080-wide
				// display gets a 1080x2160 row.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtils.getDisplayWidth(), Math.round((float) height * DensityUtils.getDisplayWidth() / width));
				v.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(getItem(position), ((ImageView) v), imageOptions);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return v;
		}
	}
}
