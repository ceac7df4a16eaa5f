/*
 * Adds nothing to ViewPager.OnPageChangeListener; it only gives that listener a local name.
 */
package com.callarel.vimi.view;

import android.support.v4.view.ViewPager;

public interface PagerListener extends ViewPager.OnPageChangeListener {

}
