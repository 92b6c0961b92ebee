package com.pelmezo.kphone.view;

/**
 * Callback that receives the letters that may be typed next, one bit per letter.
 */
public interface PositionListener {
  void onValidLettersChanged(int letterMask);
}
