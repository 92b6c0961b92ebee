/*
 * When run, calls notifyDataSetChanged on its adapter; BaseListAdapter.notifyChanged creates one
 * and reuses it.
 */
package com.pelmezo.kphone.adapter;

class NotifyRunnable
        implements Runnable
{

  final BaseListAdapter adapter;

  NotifyRunnable(BaseListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    adapter.notifyDataSetChanged();
  }
}
