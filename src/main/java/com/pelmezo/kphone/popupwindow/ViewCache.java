/*
 * Maps popup types to softly held views and creates missing ones with PopupFactory. Entries whose
 * views were collected are dropped by draining the queue before each get or put.
 */
package com.pelmezo.kphone.popupwindow;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * a cache to hold several views used by PopupManager
 * 
 */
class ViewCache
{
	final PopupManager manager; 
	
	private HashMap views;
	private ReferenceQueue queue;
	
	ViewCache(PopupManager manager)
	{
		this.manager = manager;
		this.views = new HashMap<Integer, CacheEntry>();
		this.queue = new ReferenceQueue();
	}
	
	PopupView get(int type)
	{
		purgeCleared();
		
		// A key can remain while its view is cleared but not yet queued, so this may return null.
		if (views.containsKey(type))
			return (PopupView) ((CacheEntry)views.get(type)).get();
		else
		{
			// try to create a new one
			return put(PopupFactory.create(manager.context, type));
		}
	}
	
	PopupView put(PopupView view)
	{
		purgeCleared();
		
		views.put(view.getPopupType(), new CacheEntry(this, view, queue));
		
		return view;
	}
	
	void purgeCleared()
	{
		CacheEntry entry;
		
		while ((entry = (CacheEntry) queue.poll()) != null)
			views.remove(entry.key);
	}
	
}
