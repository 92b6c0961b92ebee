package com.pelmezo.kphone.widget;

/**
 * Implemented by anything that can be hidden through hide().
 */
public interface Dismissable {
	public void hide();
}
