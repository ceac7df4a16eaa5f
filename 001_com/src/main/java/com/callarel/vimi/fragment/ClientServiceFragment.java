/*
 * Shows a customer service screen. Its WeChat button records an analytics event and opens an
 * external link through AppUtils.openLink, and its optional home button goes back through the host
 * activity's back handling. setShowHome has an effect only when it is called before the view is
 * created.
 */
package com.callarel.vimi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.callarel.vimi.R;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

public class ClientServiceFragment extends BaseFragment implements OnClickListener {

	private View weChatButton;
	private View homeButton;

	private boolean showHome = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_client_service, null);
		weChatButton = view.findViewById(R.id.frag_client_service_weichat);
		homeButton = view.findViewById(R.id.fragment_client_service_home);
		view.post(DelayedRunnables.expandTouchArea(homeButton, 0));
		weChatButton.setOnClickListener(this);

		if (showHome) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);

		}
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Home here only calls the activity's back handling and does not start
				// HomeActivity.
				getActivity().onBackPressed();
			}
		});
		view.post(DelayedRunnables.expandTouchArea(homeButton, 0));
		return view;
	}

	public void setShowHome(boolean showHome) {
		this.showHome = showHome;
	}

	/**
	 * Picks the link by the clicked view's id; the only id handled is the WeChat button, which
	 * also records an analytics event before the link is opened.
	 */
	@Override
	public void onClick(View v) {

		String url = "";
		switch (v.getId()) {
		case R.id.frag_client_service_weichat: {
			MobclickAgent.onEvent(getActivity(), "client_service_weichat_click");
			url = "http://weixin.qq.com/r/ExampleAccountId";
			break;
		}
		}
		AppUtils.openLink(getActivity(), url);
	}

	@Override
	public String getFragmentName() {
		return "ClientServiceFragment";
	}
}
