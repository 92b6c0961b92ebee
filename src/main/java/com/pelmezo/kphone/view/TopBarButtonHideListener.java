/*
 * Hides the top bar's back button once its hide animation ends; INVISIBLE keeps its layout space,
 * and start and repeat events do nothing.
 */
package com.pelmezo.kphone.view;

import android.view.View;
import android.view.animation.Animation;

class TopBarButtonHideListener implements Animation.AnimationListener {
  final TopBar bar;

  TopBarButtonHideListener(TopBar topBar) {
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
    bar.backButton.setVisibility(View.INVISIBLE);
  }
}
