/*
 * Soft reference to a cached popup view, keyed by popup type.
 */
package com.pelmezo.kphone.popupwindow;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class CacheEntry extends SoftReference 
{
	final ViewCache cache;
	Integer key;
	
	public CacheEntry(ViewCache cache, PopupView referent, ReferenceQueue queue)
	{
		super(referent, queue);
		this.cache = cache;
		
		// Saved here because the referent is already cleared by the time the queue hands this
		// entry back.
		key = referent.getPopupType();
	}
}
