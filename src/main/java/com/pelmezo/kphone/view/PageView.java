package com.pelmezo.kphone.view;

import android.os.Bundle;
import android.view.View;

/**
 * A page that gets its opening arguments in restoreState. Listener registration is bracketed by
 * onResume and onPause.
 */
public interface PageView {

  /**
   * Applies the arguments the page was opened with.
   */
  void restoreState(Bundle args);

  void onResume();

  void onPause();

  /**
   * Returns the title view of this page.
   */
  View getView();
}
