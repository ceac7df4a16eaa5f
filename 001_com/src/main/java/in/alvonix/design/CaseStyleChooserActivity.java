/*
 * Lets the user choose a style for one phone model. Each row is a style group with a large image,
 * a row of colour swatches, a price and an info button. Tapping a swatch or the image tells the
 * PhoneModel which style is the default and redraws the list, so each row rereads its checked
 * style. The right button returns the selected style id as case_style, and the info button opens
 * CaseInfoActivity for that group.
 */
package in.alvonix.design;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.util.DelayedRunnables;
import in.alvonix.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CaseStyleChooserActivity extends BaseActivity implements View.OnClickListener {

	private ListView styleList;
	private StyleGroupAdapter styleAdapter;
	private View leftButton, rightButton;
	private PhoneModel phoneModel;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model arrives under the package name plus ".style" and is read before any view needs
		// it.
		phoneModel = (PhoneModel) getIntent().getSerializableExtra(getApplication().getPackageName() + ".style");
		setContentView(R.layout.activity_case_style_chooser);
		leftButton = findViewById(R.id.activity_case_style_chooser_left);
		rightButton = findViewById(R.id.activity_case_style_chooser_right);
		styleList = (ListView) findViewById(R.id.activity_case_style_chooser_list);

		View rootView = findViewById(android.R.id.content);
		rootView.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		styleAdapter = new StyleGroupAdapter(phoneModel.getStyleGroups());
		styleList.setAdapter(styleAdapter);
		// 0 is a fully transparent colour.
		styleList.setDrawingCacheBackgroundColor(0);
	};

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_case_style_chooser_right:
				Intent intent = new Intent();
				intent.putExtra("case_style", phoneModel.getSelectedStyle().getId());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.activity_case_style_chooser_left:
				finish();
				break;
			// The info view's tag is its row position, set in getView.
			case R.id.item_case_style_info:
				StyleGroup sg = styleAdapter.getStyleGroup((Integer) v.getTag());
				Intent infoIntent = new Intent();
				infoIntent.setClass(this, CaseInfoActivity.class);
				infoIntent.putExtra(getPackageName() + ".stylegroup", sg);
				startActivity(infoIntent);
				break;
			// getView gives every swatch id 0, so this case catches swatch taps. Swatches and the
			// large image both carry a style id String as their tag.
			case 0:
			case R.id.item_case_style_image:
				String id = (String) v.getTag();
				phoneModel.setDefaultStyle(id);
				// Invalidating redraws every row, which moves the check mark and image to the new
				// default style.
				styleList.invalidateViews();
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the list passed in and reads it on every draw, so each row reflects the model's
	 * current checked style.
	 */
	private class StyleGroupAdapter extends BaseAdapter {

		List<StyleGroup> styleGroups;

		public StyleGroupAdapter(List<StyleGroup> styleGroups) {
			this.styleGroups = styleGroups;
		}

		@Override
		public int getCount() {
			return styleGroups.size();
		}

		public StyleGroup getStyleGroup(int position) {
			return styleGroups.get(position);
		}

		public Object getItem(int position) {
			return getStyleGroup(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(CaseStyleChooserActivity.this).inflate(R.layout.item_case_style, null);
			}
			itemView.setTag(position);

			// 默认图片
			ImageView imageView = (ImageView) itemView.findViewById(R.id.item_case_style_image);
			imageView.setOnClickListener(CaseStyleChooserActivity.this);
			// The first style's image and id are bound when no style of the group is checked, so a
			// recycled row never keeps another group's; otherwise the checked style below binds them.
			if (!getStyleGroup(position).containsStyle(phoneModel.getSelectedStyle())) {
				ImageLoader.getInstance().displayImage(getStyleGroup(position).getStyle(0).getImageUrl(), imageView,
						imageOptions);
				imageView.setTag(getStyleGroup(position).getStyle(0).getId());
			}
			// 加价、详情按钮
			View checkedView = itemView.findViewById(R.id.item_case_style_checked);
			// The check mark and price start hidden and are shown only if a style in the group is
			// checked.
			checkedView.setVisibility(View.GONE);
			TextView priceView = (TextView) itemView.findViewById(R.id.item_case_style_price);
			priceView.setVisibility(View.INVISIBLE);
			View infoView = itemView.findViewById(R.id.item_case_style_info);
			infoView.setOnClickListener(CaseStyleChooserActivity.this);
			infoView.setTag(position);
			// Color
			LinearLayout colorsLayout = (LinearLayout) itemView.findViewById(R.id.item_case_style_colors);
			ImageView colorView;
			for (int i = 0; i < getStyleGroup(position).getStyleCount(); i++) {
				Style style = getStyleGroup(position).getStyle(i);
				// Existing swatch children are reused by index; only missing ones are created and
				// added.
				colorView = (ImageView) colorsLayout.getChildAt(i);
				// 创建以复用
				if (colorView == null) {
					colorView = new ImageView(CaseStyleChooserActivity.this);
					colorsLayout.addView(colorView);
				}
				colorView.setBackgroundColor(style.getColorInt());
				colorView.setImageResource(R.drawable.checked_border);
				// Each swatch is 30dp square with a 5dp left margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPixelsInt(30), DensityUtils.dpToPixelsInt(30));
				params.setMargins(DensityUtils.dpToPixelsInt(5), 0, 0, 0);
				colorView.setLayoutParams(params);
				colorView.setId(0);
				colorView.setOnClickListener(CaseStyleChooserActivity.this);
				// 选中样式
				if (style.isChecked()) {
					colorView.setSelected(true);
					checkedView.setVisibility(View.VISIBLE);
					// Extra prices under 0.01 count as none and stay hidden, though the text is
					// still set; for example, 5 shows +￥5.0.
					if (style.getExtraPrice() < 0.01f) {
						priceView.setVisibility(View.INVISIBLE);
					} else {
						priceView.setVisibility(View.VISIBLE);
					}
					priceView.setText(String.format("+%s%.1f", "￥", style.getExtraPrice()));
					ImageLoader.getInstance().displayImage(style.getImageUrl(), imageView, imageOptions);
					imageView.setTag(style.getId());
				} else {
					colorView.setSelected(false);
				}
				colorView.setVisibility(View.VISIBLE);
				colorView.setTag(style.getId());
			}
			// 没有的隐藏
			for (int i = getStyleGroup(position).getStyleCount(); i < colorsLayout.getChildCount(); i++) {
				colorsLayout.getChildAt(i).setVisibility(View.GONE);
			}
			return itemView;
		}
	}
}
