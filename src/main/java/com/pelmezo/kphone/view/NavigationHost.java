package com.pelmezo.kphone.view;

import android.os.Bundle;
import android.view.View;

/**
 * Opens pages by layout id. The toplist pages pass their arguments as TITLE, TYPE and ARTIST_
 * keys.
 */
public interface NavigationHost {
  /**
   * Navigates to an specified detail page.
   * 
   * @param args are parameters will be passed to Navigation page.
   * @param layoutId is the resources Id of layout page which is navigated to.
   */
  void navigate(Bundle args, int layoutId);

  int getPageCount();

  int getCurrentPosition();

  View getChildView(int index);
}
