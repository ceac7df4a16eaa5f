/*
 * Renders saved drafts through ItemDraft rows, giving each the shared handler and the current
 * remove flag from setShowRemove.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.components.widget.ItemDraft;
import com.callarel.vimi.model.Draft;

public class DraftListAdapter extends BaseListAdapter<Draft>{

	private boolean showRemove = false;

	public DraftListAdapter(Context context, Handler hd) {
		super(context,hd);
	}

	public void setShowRemove(boolean s){
		showRemove = s;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDraft view = (ItemDraft) convertView;
		if(view==null){
			view = new ItemDraft(context);
		}
		// Handler and flag are pushed again on each bind because a convertView from an earlier
		// pass may hold old values.
		view.setHandler(handler);
		view.setShowRemove(showRemove);
		final Draft draft = getItem(position);
		view.bindDraft(draft);
		return view;
	}
}
