/*
 * Base for the list adapters: rows live in an ArrayList, and each change ends with observers being
 * told. add, insert, moveItem, remove and clear edit the list at once under lock, then post one
 * reused NotifyRunnable through app.runOnMainThread. addLater, removeAt and setItems instead post
 * AddItemTask, RemoveItemTask or ReplaceListTask, which edit the package-private items field when
 * run. Subclasses supply getView.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelmezo.kphone.manager.KtvApplication;

import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter
{
  ArrayList items;
  /**
   * Guards the mutating methods here, but getCount, getItem and the posted tasks read or write
   * items without taking it.
   */
  private final Object lock = new Object();
  boolean notifyOnChange;
  protected KtvApplication app;
  protected LayoutInflater inflater;
  private Runnable notifier;
  private DataSetObserver observer;
  private boolean suspended;

  public BaseListAdapter(Context context,
                         ArrayList items)
  {
    this.notifyOnChange = true;
    this.app = ((KtvApplication)context.getApplicationContext());
    this.items = items;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void add(Object obj)
  {
    synchronized (lock)
    {
      items.add(obj);
      if (notifyOnChange)
      {
        notifyChanged();
      }
    }
  }

  public void insert(Object obj,
                     int i)
  {
    synchronized (lock)
    {
      items.add(i, obj);
      if (notifyOnChange)
      {
        notifyChanged();
      }
    }
  }

  public void setItems(ArrayList list)
  {
    synchronized (lock)
    {
      // This is an identity comparison: passing the list already held posts nothing, even if its
      // contents have changed.
      if (list != items)
      {
        // The list is swapped on the main thread
        app.runOnMainThread(new ReplaceListTask(this, list));
      }
    }
  }


  public void clear()
  {
    synchronized (lock)
    {
      items.clear();
      if (notifyOnChange)
      {
        notifyChanged();
      }
    }
  }

  public void removeAt(int i)
  {
    synchronized (lock)
    {
      // The index is checked against the current size, but the removal itself happens in the
      // posted RemoveItemTask.
      if (i >= 0 && i < getCount())
      {
        app.runOnMainThread(new RemoveItemTask(this, i));
      }
    }
  }

  public void moveItem(int i,
                       int j)
  {
    synchronized (lock)
    {
      // Both indexes must lie within 0..size-1. For example, on [a, b, c], moveItem(0, 2) removes
      // a to give [b, c], then inserts it at 2 to give [b, c, a].
      if (i >= 0 && i <= getCount() - 1 && j >= 0 && j <= getCount() - 1)
      {
        Object obj = items.remove(i);
        items.add(j, obj);
        if (notifyOnChange)
        {
          notifyChanged();
        }
      }
    }
  }

  public void addLater(Object obj)
  {
    synchronized (lock)
    {
      app.runOnMainThread(new AddItemTask(this, obj));
    }
  }

  public void remove(Object obj)
  {
    synchronized (lock)
    {
      // Only the first element equal to obj is removed, and observers are told only if one was
      // found.
      if (items.remove(obj) && notifyOnChange)
      {
        notifyChanged();
      }
    }
  }

  public void notifyChanged()
  {
    if (notifier == null)
    {
      notifier = new NotifyRunnable(this);
    }
    app.runOnMainThread(notifier);
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem(int i)
  {
    return items.get(i);
  }

  @Override
  public long getItemId(int i)
  {
    return (long)i;
  }

  @Override
  public void notifyDataSetChanged()
  {
    if (suspended)
    {
      return;
    }
    else
    {
      super.notifyDataSetChanged();
      return;
    }
  }

  // Keeps at most one observer registered at a time
  @Override
  public void registerDataSetObserver(DataSetObserver newObserver)
  {
    if (observer != null)
    {
      try
      {
        unregisterDataSetObserver(observer);
      }
      catch (Exception exception) { }
    }
    super.registerDataSetObserver(newObserver);
    observer = newObserver;
  }
}
