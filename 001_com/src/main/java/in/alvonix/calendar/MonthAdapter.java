/*
 * Supplies one checkable text cell per month for a horizontal list, position 0 being January and
 * 11 December, with the text taken from string resources.
 */
package in.alvonix.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.callarel.vimi.R;

import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.util.DensityUtils;

/**
 * The twelve months, January to December, as checkable cells of the calendar's month list.
 */
public class MonthAdapter extends BaseAdapter {

	/**
	 * String ids in calendar order, so a position is the month's zero-based index.
	 */
	private static final int[] MONTHS = { R.string.jan, R.string.feb, R.string.mar, R.string.arp, R.string.may,
			R.string.jun, R.string.jul, R.string.aug, R.string.sept, R.string.oct, R.string.nov, R.string.dec };

	private Context context;

	public MonthAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return MONTHS.length;
	}

	@Override
	public Object getItem(int position) {
		// Resolves the localized name; getView sets the same resource directly.
		return context.getString(MONTHS[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter makes is a CheckedTextView.
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = new CheckedTextView(context);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundResource(R.drawable.month_item_bg);
			view.setTextColor(context.getResources().getColorStateList(R.drawable.month_item_color));
			int pad = DensityUtils.dpToPixelsInt(12);
			view.setPadding(pad, 0, pad, 0);
			// Uses the horizontal list's own layout params: width fits the name, height fills the
			// row.
			view.setLayoutParams(new AbsHListView.LayoutParams(AbsHListView.LayoutParams.WRAP_CONTENT,
					AbsHListView.LayoutParams.MATCH_PARENT));
		}
		view.setText(MONTHS[position]);
		return view;
	}
}
