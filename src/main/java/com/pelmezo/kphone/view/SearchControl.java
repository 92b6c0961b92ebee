/*
 * A search control that can be reset, refreshed and asked whether it is expanded.
 */
package com.pelmezo.kphone.view;

public interface SearchControl {
  void reset();
  
  void refresh();
  
  boolean isExpanded();
}
