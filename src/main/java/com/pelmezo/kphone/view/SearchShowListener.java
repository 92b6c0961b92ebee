/*
 * Runs when the top bar's search box finishes its show animation and asks for the soft keyboard on
 * that box, but not while the activity's current page is a SearchResultView. Start and repeat
 * events are ignored.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

class SearchShowListener implements Animation.AnimationListener {
  final TopBar bar;

  SearchShowListener(TopBar topBar) {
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
    // The keyboard is only shown when the current page is not a search result
    if (!(bar.activity.getCurrentPage() instanceof SearchResultView)) {
      InputMethodManager imm = (InputMethodManager) bar.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // SHOW_IMPLICIT marks the request as implicit, so the HIDE_NOT_ALWAYS call in
      // SearchHideListener can close this keyboard.
      imm.showSoftInput(bar.searchBox, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
