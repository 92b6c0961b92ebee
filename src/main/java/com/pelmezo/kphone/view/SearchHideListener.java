/*
 * Finishes hiding the top bar's search box once its hide animation ends. The box becomes
 * INVISIBLE, the activity's search mask is hidden, and the soft keyboard is closed using the box's
 * window token. Start and repeat events are ignored.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

class SearchHideListener implements Animation.AnimationListener {
  final TopBar bar;

  SearchHideListener(TopBar topBar) {
    this.bar = topBar;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    bar.searchBox.setVisibility(View.INVISIBLE);
    
    bar.activity.hideSearchMask();

    InputMethodManager imm = (InputMethodManager) bar.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // HIDE_NOT_ALWAYS does not close a keyboard that was opened with SHOW_FORCED.
    imm.hideSoftInputFromWindow(bar.searchBox.getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
