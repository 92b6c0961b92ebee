/*
 * When the hide animation ends, makes the top bar's filter viewer invisible and empties its filter
 * text, so that text is blank the next time it is shown.
 */
package com.pelmezo.kphone.view;

import android.view.View;
import android.view.animation.Animation;

class TopBarHideListener implements Animation.AnimationListener {
  final TopBar bar;

  TopBarHideListener(TopBar topBar) {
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
    bar.filterViewer.setVisibility(View.INVISIBLE);
    bar.filterText.setText("");
  }
}
