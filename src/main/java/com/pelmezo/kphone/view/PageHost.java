/*
 * A PageView that can also be asked to show its message.
 */
package com.pelmezo.kphone.view;

public interface PageHost extends PageView {
  public void showMessage();
}
