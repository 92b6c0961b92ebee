package com.pelmezo.kphone.view;

/**
 * Callback that receives a selected position, given as an index.
 */
public interface PositionListener {
  void onPositionSelected(int position);
}
