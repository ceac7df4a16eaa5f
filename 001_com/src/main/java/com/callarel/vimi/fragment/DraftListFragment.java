/*
 * Shows the saved drafts in a list and lets the user open one or delete several at once. Drafts
 * are loaded off the main thread by LoadDraftTask through DraftHandler.listDrafts and copied into
 * both mAllDrafts and mVisibleDrafts. Row taps reach the fragment as Handler messages from the
 * adapter. A removal only hides the row and queues its name, and the deletions run in
 * RemoveDraftTask when the right button leaves edit mode. Opening a draft starts a preview with
 * request code 100, and its result triggers a reload.
 */
package com.callarel.vimi.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.components.adapter.DraftListAdapter;
import com.callarel.vimi.components.widget.MyProgressDialog;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.Draft;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.pbook.BookPreview;
import com.callarel.vimi.pbook.PhotoBook;
import com.callarel.vimi.pcard.CardPreview;
import com.callarel.vimi.pcard.PhotoCard;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.c.AppCache;
import in.alvonix.phone.CustomizedCase;

import java.util.ArrayList;

public class DraftListFragment extends BaseFragment {

	private DraftListAdapter mAdapter;

	private TextView leftButton, rightButton;
	private TextView titleView;
	private ListView listView;

	private Handler messageHandler;

	/**
	 * Last loaded or last successfully committed set of drafts; the cancel button rebuilds the
	 * visible list from it.
	 */
	private ArrayList<Draft> mAllDrafts;
	/**
	 * What the adapter shows; in edit mode rows are taken out of this list before they are deleted
	 * on disk.
	 */
	private ArrayList<Draft> mVisibleDrafts;
	/**
	 * Names queued for deletion during the current edit session, sent to RemoveDraftTask on
	 * commit.
	 */
	private ArrayList<String> mRemovedDraftNames;

	private boolean editMode;

	private LoadDraftTask loadTask;
	private RemoveDraftTask removeTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handler(Callback) binds to the Looper of the thread running onCreate, the main thread,
		// so adapter messages are handled where views may be touched.
		messageHandler = new Handler(new DraftMessageHandler());

		mAllDrafts = new ArrayList<Draft>();
		mVisibleDrafts = new ArrayList<Draft>();
		mRemovedDraftNames = new ArrayList<String>();

		editMode = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_draft, null);

		leftButton = (TextView) rootView.findViewById(R.id.frag_draft_left_btn);
		rightButton = (TextView) rootView.findViewById(R.id.frag_draft_right_btn);
		titleView = (TextView) rootView.findViewById(R.id.frag_draft_title);
		listView = (ListView) rootView.findViewById(R.id.frag_draft_list_view);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeActivity)getActivity()).setMenuButtonVisible(true);
				leftButton.setVisibility(View.GONE);
				rightButton.setText(R.string.common_edit);
				titleView.setText(R.string.draft_list_title);

				// Cancelling edit drops every queued name and restores all rows, so nothing hidden
				// during the session is deleted.
				editMode = false;
				mRemovedDraftNames.clear();
				mVisibleDrafts.clear();
				for(Draft d : mAllDrafts) {
					mVisibleDrafts.add(d);
				}

				mAdapter.setShowRemove(editMode);
				mAdapter.setItems(mVisibleDrafts);
				mAdapter.notifyDataSetChanged();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "draft_edit_click");

				// With no drafts the button only logs the analytics event and never enters edit
				// mode.
				if(mAllDrafts.isEmpty()) {
					return;
				}

				if(editMode) {
					((HomeActivity)getActivity()).setMenuButtonVisible(true);
					leftButton.setVisibility(View.GONE);
					rightButton.setText(R.string.common_edit);
					titleView.setText(R.string.draft_list_title);

					editMode = false;
					mAdapter.setShowRemove(editMode);

					// The hidden rows are already gone from mVisibleDrafts, so the screen is not
					// touched here; mAllDrafts changes only once the task reports back.
					removeDrafts(mRemovedDraftNames);
				} else {
					((HomeActivity)getActivity()).setMenuButtonVisible(false);
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setText(R.string.common_complete);
					titleView.setText(R.string.draft_list_edit);

					editMode = true;
					mAdapter.setShowRemove(editMode);
				}

				mAdapter.notifyDataSetChanged();
			}
		});

		mAdapter = new DraftListAdapter(getActivity(), messageHandler);
		mAdapter.setShowRemove(false);
		listView.setAdapter(mAdapter);

		View emptyView = rootView.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);

		// Runs on every view creation, so returning to this fragment always reads the drafts
		// again.
		loadDrafts();

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches the request code used in openDraft; reloads whatever the resultCode, so changes
		// made in the preview show up.
		if(requestCode == 100) {
			loadDrafts();
		}
	}

	private void loadDrafts() {
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a stale load
		// never overwrites a newer one.
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		loadTask = new LoadDraftTask(this);
		loadTask.execute();

	}

	private void showDrafts(ArrayList<Draft> data) {
		// Null comes back when listDrafts throws; the lists then keep their previous contents.
		if(data == null) {
			showToast(R.string.common_unknown_error);
			return;
		}

		mAllDrafts.clear();
		mAllDrafts.addAll(data);
		mVisibleDrafts.clear();
		mVisibleDrafts.addAll(data);

		mAdapter.setItems(mVisibleDrafts);
		mAdapter.notifyDataSetChanged();
	}

	private void removeDrafts(ArrayList<String> toDeletes) {
		// An empty list starts no task and shows no progress dialog.
		if(toDeletes.size() > 0) {
			if(removeTask != null && removeTask.getStatus() != AsyncTask.Status.FINISHED) {
				removeTask.cancel(true);
			}

			removeTask = new RemoveDraftTask(this);
			removeTask.execute(toDeletes);
		}
	}

	/**
	 * Queued names are cleared either way; only on success does mAllDrafts take the visible list,
	 * otherwise it keeps its earlier entries.
	 */
	private void applyRemoveResult(boolean success) {
		mRemovedDraftNames.clear();
		if(success) {
			mAllDrafts.clear();
			for(Draft draft : mVisibleDrafts) {
				mAllDrafts.add(draft);
			}
		}
	}

	/**
	 * Static class holding its fragment in owner; shows a dialog before the background read and
	 * hands the list to showDrafts on the main thread.
	 */
	private static class LoadDraftTask extends AsyncTask<Void, Void, ArrayList<Draft>> {

		private DraftListFragment owner;
		private MyProgressDialog progressDialog;

		public LoadDraftTask(DraftListFragment context){
			owner = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new MyProgressDialog(owner.getActivity(), 
					owner.getString(R.string.common_loading), this, true);
			progressDialog.show();
		}

		@Override
		protected ArrayList<Draft> doInBackground(Void... params) {
			ArrayList<Draft> result = null;

			try {
				result = DraftHandler.listDrafts();
			} catch(Exception e) {
				Log.d("LoadDraftTask", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Draft> result) {
			handleResult(result);
		}

		protected void handleResult(ArrayList<Draft> result) {
			if (null != progressDialog) progressDialog.cancel();

			owner.showDrafts(result);
		}

		@Override
		protected void onCancelled() {
			if(progressDialog != null) {
				progressDialog.cancel();
			}

			super.onCancelled();
		}

	}

	/**
	 * Deletes the names in list order; the first exception stops the loop and reports false, with
	 * the earlier names already deleted.
	 */
	private static class RemoveDraftTask extends AsyncTask<ArrayList<String>, Void, Boolean> {

		private DraftListFragment owner;
		private MyProgressDialog progressDialog;

		public RemoveDraftTask(DraftListFragment context){
			owner = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new MyProgressDialog(owner.getActivity(), 
					owner.getString(R.string.common_remove_ing), this, true);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			// Starts true, so an empty list counts as success.
			boolean result = true;

			try {
				ArrayList<String> toDelete = params[0];
				for(String draftName : toDelete) {
					DraftHandler.deleteDraft(draftName);
				}
			} catch(Exception e) {
				result = false;
				Log.d("RemoveDraftTask", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		protected void handleResult(Boolean result) {
			if (null != progressDialog) progressDialog.cancel();

			owner.applyRemoveResult(result);
		}

		@Override
		protected void onCancelled() {
			if(progressDialog != null) {
				progressDialog.cancel();
			}

			super.onCancelled();
		}

	}

	@Override
	public String getFragmentName() {
		return "DraftListFragment";
	}

	/**
	 * Non-static so it can reach the fragment's lists, adapter and startActivityForResult.
	 */
	private class DraftMessageHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// 100: remove a draft by name, 200: open a draft
			switch(msg.what) {
			case 100:
				Object delObject = msg.obj;
				if(delObject != null) {
					String name = (String) delObject;
					removeDraft(name);
				}
				break;

			case 200:
				Object openObject = msg.obj;
				if(openObject != null) {
					Draft draft = (Draft) openObject;
					openDraft(draft);
				}

				break;

			default:
				break;
			}

			// Returning false lets the plain Handler run its own handleMessage as well, which does
			// nothing.
			return false;
		}

		/**
		 * Removes only the first row whose mDraftName matches; if none match, nothing is queued
		 * but the adapter still refreshes.
		 */
		private void removeDraft(String name) {
			int size = mVisibleDrafts.size();
			for(int i = 0; i < size; i++) {
				if(mVisibleDrafts.get(i).mDraftName.equals(name)) {
					mVisibleDrafts.remove(i);
					mRemovedDraftNames.add(name);
					break;
				}
			}

			mAdapter.setItems(mVisibleDrafts);
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * Picks the target screen by the product's category string. Cards travel as an extra, both
		 * book kinds through the ProductHolder singleton, and phone cases through AppCache.
		 */
		private void openDraft(Draft draft) {
			if(draft.mProduct == null) {
				return;
			}

			AbsProduct product = draft.mProduct;
			Intent intent = null;

			if(product.getCategory().equals("PhotoCard")) {
				intent = new Intent(getActivity(), CardPreview.class);
				PhotoCard card = (PhotoCard) product;
				intent.putExtra("product", card);

			} else if(product.getCategory().equals("PhotoBook6")) {
				PhotoBook book = (PhotoBook) product;

				ProductHolder.getInstance().initPhotoBook(book);
				intent = new Intent(getActivity(), BookPreview.class);

			} else if(product.getCategory().equals("PhoneShell")) {
				intent = new Intent(getActivity(), CustomizedCase.class);

				// the case editor takes its product from the cache, not from the intent
				AppCache cache = AppCache.from(getActivity());
				cache.addProduct(product);

			} else if(product.getCategory().equals("SimplePhotoBook6")) {
				PhotoBook book = (PhotoBook) product;

				ProductHolder.getInstance().initPhotoBook(book);
				intent = new Intent(getActivity(), BookPreview.class);

			}

			// Request code 100 makes onActivityResult reload the list when the preview closes.
			startActivityForResult(intent, 100);
		}
	}

}
