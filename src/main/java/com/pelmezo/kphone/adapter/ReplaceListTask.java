/*
 * When run, replaces the adapter's backing list with the given one and notifies observers if
 * notifyOnChange is set; BaseListAdapter.setItems posts it.
 */
package com.pelmezo.kphone.adapter;

import java.util.ArrayList;

class ReplaceListTask
        implements Runnable
{

  final BaseListAdapter adapter;
  final ArrayList list;

  ReplaceListTask(BaseListAdapter adapter,
                  ArrayList list)
  {
    this.adapter = adapter;
    this.list = list;
  }

  @Override
  public void run()
  {
    adapter.items = list;
    if (adapter.notifyOnChange)
    {
      adapter.notifyDataSetChanged();
    }
  }
}
