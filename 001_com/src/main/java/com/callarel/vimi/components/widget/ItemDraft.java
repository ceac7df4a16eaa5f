/*
 * A fixed-height list row for a saved draft, with a cover, a title, a category-based sub-title and
 * an optional remove icon, plus a 1dp divider. Both the remove icon and a row tap log an analytics
 * event and post to the owner's Handler. Remove sends what 100 with the draft name, and a row tap
 * sends what 200 with the Draft object. Set the remove flag before bindDraft, since only the bind
 * reads it.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.model.Draft;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.phone.PhoneShell;

/**
 * 作品列表项
 * 
 *
 */
public class ItemDraft extends LinearLayout {

	private Context context;

	/**
	 * May be null, in which case taps neither log events nor send messages.
	 */
	private Handler handler;

	/**
	 * The draft from the latest bindDraft. The click listeners read it when clicked.
	 */
	private Draft draft;

	/**
	 * Read only in bindDraft to show or hide the remove icon.
	 */
	private boolean showRemove;

	// children view
	private ImageView coverView;

	private TextView titleView;

	private TextView subTitleView;

	private ImageView removeView;

	// constructor
	public ItemDraft(Context context) {
		super(context);
		initView(context);
	}

	// initialization
	private void initView(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		View view_ = LayoutInflater.from(context).inflate(
				R.layout.item_draft_list, null);
		coverView = (ImageView) view_.findViewById(R.id.item_draft_cover);
		titleView = (TextView) view_.findViewById(R.id.item_draft_title);
		subTitleView = (TextView) view_.findViewById(R.id.item_draft_sub_title);
		removeView = (ImageView) view_.findViewById(R.id.item_draft_remove);

		// Sends the draft name, not the object, so the receiver identifies the draft by name.
		removeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					MobclickAgent.onEvent(getContext(),
							"draft_remove_click");
					handler.sendMessage(handler.obtainMessage(
							100, draft.mDraftName));
				}
			}
		});

		// Whole-row tap, which hands the full Draft to the handler.
		view_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					MobclickAgent.onEvent(getContext(),
							"draft_edit_click");
					handler.sendMessage(handler.obtainMessage(
							200, draft));
				}
			}
		});
		// Rows have a fixed 66dp height rather than wrapping their content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPixelsInt(66));
		addView(view_, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources()
				.getColor(R.color.app_bg));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPixelsInt(1));
		addView(line, lineLp);
	}

	// set message handler
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// show remove entry
	public void setShowRemove(boolean showRemove) {
		this.showRemove = showRemove;
	}

	// bind draft data
	public void bindDraft(Draft draft) {
		this.draft = draft;
		// Visibility is set on every bind, so a recycled row never keeps the previous state.
		if (showRemove) {
			removeView.setVisibility(View.VISIBLE);
		} else {
			removeView.setVisibility(View.GONE);
		}

		// bind cover
		if (draft.mCover != null) {
			coverView.setImageBitmap(draft.mCover);
		} else {
			coverView.setImageResource(R.drawable.icon_default);
		}

		// bind title
		titleView.setText(draft.mProduct.getProductTitle());

		// bind sub-title
		String content = "";
		// Here the category comes from the product itself. Book and card categories format the
		// page count. PhoneShell casts the product for its model name. Any other category clears
		// the sub-title to an empty string.
		String cate = draft.mProduct.getCategory();
		if (cate.equals("PhotoBook6")
				|| cate.equals("SimplePhotoBook6")) {
			content = context.getString(R.string.draft_photo_count,
					draft.mProduct.getPageCount());
		} else if (cate.equals("PhotoCard")) {
			content = context.getString(R.string.draft_card_count,
					draft.mProduct.getPageCount());
		} else if (cate.equals("PhoneShell")) {
			content = ((PhoneShell) draft.mProduct).getModelName();
		}
		subTitleView.setText(content);
	}

}
