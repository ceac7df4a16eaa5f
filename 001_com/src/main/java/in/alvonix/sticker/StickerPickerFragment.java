/*
 * Shows the registered stickers in a horizontal list over the activity. Tapping one adds a new
 * sticker view to the layout set through setLayout and closes the picker, and tapping the
 * background only closes it. setLayout must be called before an item is tapped, or adding the view
 * fails. The fragment is added on the back stack, which is why dismiss closes it with a back
 * press.
 */
package in.alvonix.sticker;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callarel.vimi.R;
import com.callarel.vimi.fragment.BaseFragment;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.view.SquareImageView;

import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.ui.hlistview.AdapterView;
import in.alvonix.ui.hlistview.HListView;

public class StickerPickerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private StickerLayout layout;
	private HListView listView;

	public void show(FragmentManager manager, int layoutId, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		showInTransaction(ft, layoutId, tag);
	}

	/**
	 * commitAllowingStateLoss lets the picker open even after the activity saved its state, and
	 * any exception is swallowed, so a failed show is silent.
	 */
	public void showInTransaction(FragmentTransaction ft, int layoutId, String tag) {
		ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		ft.add(layoutId, this, tag);
		ft.addToBackStack(null);
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Pops the back-stack entry added in showInTransaction, removing this fragment with its
	 * fade-out animation.
	 */
	public void dismiss() {
		getActivity().onBackPressed();
	}
	
	public StickerPickerFragment setLayout(StickerLayout layout) {
		this.layout = layout;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hsticker_picker, null);
		// Clicks on the root view, outside the list items, close the picker.
		v.setOnClickListener(this);
		listView = (HListView) v.findViewById(R.id.fragment_hsticker_picker_list);
		listView.setAdapter(new StickerAdapter());
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StickerItem item = (StickerItem) parent.getItemAtPosition(position);
		layout.addView(item.createView(getActivity()));
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public String getFragmentName() {
		return "HStickerFragment";
	}

	private class StickerAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public int getCount() {
			return StickerRegistry.stickers.size();
		}

		public StickerItem getItemAt(int pos) {
			return StickerRegistry.stickers.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell stickers apart.
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			// Recycled cells are reused and only their image is swapped; new cells are 64 dp
			// squares.
			if (convertView == null) {
				convertView = new SquareImageView(getActivity());
				convertView.setLayoutParams(new AbsHListView.LayoutParams(DensityUtils.dpToPixelsInt(64), DensityUtils.dpToPixelsInt(64)));

			}
			((ImageView) convertView).setImageResource(getItemAt(pos).getResId());

			return convertView;
		}

	}
}
