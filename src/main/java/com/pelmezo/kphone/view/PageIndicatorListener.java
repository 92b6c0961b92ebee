/*
 * Keeps a DuPageIndicator in step with a ViewPager by handing it each newly selected page index.
 */
package com.pelmezo.kphone.view;

import android.support.v4.view.ViewPager;

class PageIndicatorListener extends ViewPager.SimpleOnPageChangeListener {
  final DuPageIndicator indicator;

  PageIndicatorListener(DuPageIndicator indicator) {
    this.indicator = indicator;
  }
  
  @Override
  public void onPageSelected(int position) {
    indicator.setCurrentPage(position);
  }
}
