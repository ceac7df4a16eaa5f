/*
 * Base activity that reports each screen to Umeng's MobclickAgent, starting a page named by the
 * subclass's simple name on resume and ending it on pause.
 */
package com.callarel.vimi;

import com.umeng.analytics.MobclickAgent;

public class StatisticsActivity extends BaseActivity{

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
}
