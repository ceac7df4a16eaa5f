/*
 * Generic base for list adapters that keeps rows in an internal list and answers count and item
 * lookups from it. Subclasses supply getView and read the protected context, handler, inflater and
 * items. setItems is the only mutator that triggers a redraw, so after addItem or clear the caller
 * must call notifyDataSetChanged itself.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected Handler handler;
	protected LayoutInflater inflater;
	/**
	 * Owned by the adapter: setItems copies into this list instead of keeping the caller's list.
	 */
	protected List<T> items = new ArrayList<T>();

	public BaseListAdapter(Context context){
		this(context,null);
	}

	public BaseListAdapter(Context context,Handler hd){
		this.context = context;
		this.handler = hd;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; subclasses that need distinct ids override this, as PhotoAdapter
		// does.
		return 0;
	}

	public void addItem(T entry) {
		items.add(entry);
	}

	public void setItems(List<T> datas) {
		items.clear();
		// A null argument leaves the list empty rather than failing.
		if(datas!=null){
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void clear(){
		items.clear();
	}
	/**
	 * Returns the live backing list, so changes through it show on the next redraw without any
	 * copy.
	 */
	public List<T> getItems() {
		return items;
	}
}
