/*
 * Lets the user pick friends on the ShareSDK platform named by the "name" extra and returns them
 * as one "@"-prefixed string. The inner adapter requests friends 20 per page and parses each
 * platform's response shape into FollowingEntry objects. It drops duplicates by user id and
 * requests the next page when the last row is drawn. Platform callbacks pass through a Handler, so
 * the list refresh and progress dismissal run on the thread that built the adapter. Tapping a row
 * toggles its selection, and the right button returns the selections with RESULT_OK.
 */
package com.callarel.vimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import com.callarel.vimi.util.DelayedRunnables;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private FollowAdapter mAdapter;
	private String mName;
	private View mLeftView;
	private View mRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followlist);

		mRightView = findViewById(R.id.activity_followlist_right);
		mLeftView = findViewById(R.id.activity_followlist_left);
        
        View root = findViewById(android.R.id.content);
        root.post(DelayedRunnables.expandTouchArea(mLeftView, 0));
		
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);

		mListView = (ListView)findViewById(R.id.activity_followlist_list);
		// A cache hint of 0, no divider and a transparent selector remove the default row
		// separators and press highlight.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(null);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mName = getIntent().getStringExtra("name");
		mAdapter = new FollowAdapter(this);
		// Binding starts the first page request straight away, before the list has its adapter.
		Platform p = ShareSDK.getPlatform(this, mName);
		mAdapter.bindPlatform(p);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_followlist_left: {
			finish();
		} break;

		case R.id.activity_followlist_right: {
			// Sina Weibo returns nicknames, while Tencent Weibo and Twitter return user ids. Any
			// other platform name leaves names empty, so the "names" extra is an empty string.
			ArrayList<String> names = new ArrayList<String>();
			if (SinaWeibo.NAME.equals(mName)) {
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					if (mAdapter.getFollowing(i).selected) {
						names.add(mAdapter.getFollowing(i).nickname);
					}
				}
			} else if ("TencentWeibo".equals(mName)) {
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					if (mAdapter.getFollowing(i).selected) {
						names.add(mAdapter.getFollowing(i).userId);
					}
				}
			} else if (Twitter.NAME.equals(mName)) {
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					if (mAdapter.getFollowing(i).selected) {
						names.add(mAdapter.getFollowing(i).userId);
					}
				}
			}
			
			Intent data = new Intent();
			StringBuilder sb = new StringBuilder();
			// Names are joined with no separator, so selected ids a and b give "@a@b".
			for (String name : names) {
				sb.append("@").append(name);
			}
			data.putExtra("names", sb.toString());
			setResult(RESULT_OK, data);
			finish();
		} break;
		}
	}

	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		FollowingEntry following = mAdapter.getFollowing(position);
		// Only the flag changes here; notifyDataSetChanged redraws the rows so the selected marker
		// follows it.
		following.selected = !following.selected;
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * pageIndex is the last page that added users and starts at -1, so the first request asks for
	 * page 0. hasMore blocks further requests once false, and loading while one is pending.
	 * usersById and users hold the same entries: the map for duplicate checks, the list for row
	 * order.
	 */
	private class FollowAdapter extends BaseAdapter implements Handler.Callback, PlatformActionListener {
		private Platform platform;
		private Context context;
		private int pageIndex;
		private boolean hasMore;
		private boolean loading;
		private HashMap<String, FollowingEntry> usersById;
		private ArrayList<FollowingEntry> users;
		private Handler handler;

		public FollowAdapter(Context context) {
			this.context = context;
			pageIndex = -1;
			hasMore = true;
			usersById = new HashMap<String, FollowingEntry>();
			users = new ArrayList<FollowingEntry>();
			// The handler binds to the looper of the thread that builds the adapter, so messages
			// sent from platform callbacks are handled there.
			handler = new Handler(this);
		}
		
		public void bindPlatform(Platform p) {
			platform = p;
			platform.setPlatformActionListener(this);
			loadNextPage();
		}
		
		/**
		 * Asks for the page after pageIndex, and sends nothing once hasMore is false or while a page
		 * is pending. The progress opened here is closed in handleMessage.
		 */
		private void loadNextPage() {
			if (hasMore && !loading) {
				loading = true;
				platform.listFriend(20, pageIndex + 1, null);
				showProgress(getString(R.string.common_loading));
			}
		}
		
		public FollowingEntry getFollowing(int position) {
			return users.get(position);
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return getFollowing(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.view_follower, null);
			}

			FollowingEntry following = getFollowing(position);
			ImageView icon = (ImageView) view
					.findViewById(R.id.view_follower_avatar);
			TextView nameText = (TextView) view
					.findViewById(R.id.view_follower_name);
			TextView selected = (TextView) view
					.findViewById(R.id.view_follower_selected);
			view.findViewById(R.id.view_follower_frame);
			

			ImageLoader.getInstance().displayImage(following.avatarUrl, icon);
			nameText.setText(following.nickname);
			if (following.selected) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}

			// reaching the last row loads the next page
			if (position == getCount() - 1) {
				loadNextPage();
			}

			return view;
		}

		/**
		 * Cancel and error both send a negative message, which closes the activity.
		 */
		public void onCancel(Platform plat, int action) {
			handler.sendEmptyMessage(-1);
		}

		/**
		 * pageIndex advances only when the page added at least one new user. A page that adds none
		 * sets hasMore to false, overriding parseUsers, so paging stops. Either way message 1
		 * refreshes the rows.
		 */
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			if (parseUsers(res)) {
				pageIndex++;
			} else {
				hasMore = false;
			}
			handler.sendEmptyMessage(1);
		}

		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			handler.sendEmptyMessage(-1);
		}

		/**
		 * Each platform uses its own keys. Sina Weibo reads "users" and compares "total_number"
		 * with the entries held so far; Tencent Weibo reads "info" and a "hasnext" value; Twitter
		 * reads "users" and keys entries on screen_name. String.valueOf turns a missing field into
		 * the text "null". Returns whether any entry not already in usersById was appended.
		 */
		@SuppressWarnings("unchecked")
		private boolean parseUsers(HashMap<String, Object> res) {
			boolean added = false;

			if ("SinaWeibo".equals(platform.getName())) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) res.get("users");
				for (HashMap<String, Object> user : list) {
					FollowingEntry following = new FollowingEntry();
					following.userId = String.valueOf(user.get("id"));
					following.nickname = String.valueOf(user.get("name"));
					following.description = String.valueOf(user.get("description"));
					following.avatarUrl = String.valueOf(user.get("profile_image_url"));
					if (!usersById.containsKey(following.userId)) {
						usersById.put(following.userId, following);
						users.add(following);
						added = true;
					}
				}
				hasMore = (Integer) res.get("total_number") > users.size();
			} else if ("TencentWeibo".equals(platform.getName())) {
				hasMore = (Integer) res.get("hasnext") == 0;
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) res.get("info");
				for (HashMap<String, Object> user : list) {
					FollowingEntry following = new FollowingEntry();
					following.nickname = String.valueOf(user.get("nick"));
					following.userId = String.valueOf(user.get("name"));
					ArrayList<HashMap<String, Object>> tweets = (ArrayList<HashMap<String, Object>>)user.get("tweet");
					// Only the first tweet's text is read; with no tweets the description stays
					// null.
					for (int i = 0, size = tweets.size(); i < size; i++) {
						following.description = String.valueOf(tweets.get(i).get("text")); 
						break;
					}
					if (!usersById.containsKey(following.userId)) {
						usersById.put(following.userId, following);
						users.add(following);
						added = true;
					}
				}
			} else if (Twitter.NAME.equals(platform.getName())) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) res.get("users");
				// A Twitter response without "users" counts as no new users, which ends paging in
				// onComplete.
				if(list == null){ return added;}
				for (HashMap<String, Object> user : list) {
					FollowingEntry following = new FollowingEntry();
					following.userId = String.valueOf(user.get("screen_name"));
					following.nickname = String.valueOf(user.get("name"));
					following.description = String.valueOf(user.get("description"));
					following.avatarUrl = String.valueOf(user.get("profile_image_url"));
					if (!usersById.containsKey(following.userId)) {
						usersById.put(following.userId, following);
						users.add(following);
						added = true;
					}
				}
			}

			return added;
		}

		/**
		 * Negative codes from cancel or error finish the hosting activity, and any other code
		 * refreshes the rows. The progress is dismissed in both cases.
		 */
		public boolean handleMessage(Message msg) {
			loading = false;
			if (msg.what < 0) {
				((Activity)context).finish();
			} else {
				notifyDataSetChanged();
			}
			hideProgress();
			return false;
		}

	}
	/**
	 * One friend row. selected is toggled by row taps and read when the result string is built.
	 */
	private static class FollowingEntry {
		public String nickname;
		public String userId;
		public String description;
		public String avatarUrl;
		public boolean selected;
	}

}
