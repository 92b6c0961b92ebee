/*
 * Sets the top bar's title view to INVISIBLE when its fade-out animation ends, which hides it but
 * keeps its space; other animation events are ignored.
 */
package com.pelmezo.kphone.view;

import android.view.View;
import android.view.animation.Animation;

class TopBarFadeOutListener implements Animation.AnimationListener {
  final TopBar bar;

  TopBarFadeOutListener(TopBar topBar) {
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
    bar.titleView.setVisibility(View.INVISIBLE);
  }
}
