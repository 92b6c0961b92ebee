/*
 * When run, removes the row at a fixed index and notifies observers if notifyOnChange is set;
 * BaseListAdapter.removeAt posts it.
 */
package com.pelmezo.kphone.adapter;

class RemoveItemTask
        implements Runnable
{

  final BaseListAdapter adapter;
  final int position;

  RemoveItemTask(BaseListAdapter adapter,
                 int i)
  {
    this.adapter = adapter;
    position = i;
  }

  @Override
  public void run()
  {
    adapter.items.remove(position);
    if (adapter.notifyOnChange)
    {
      adapter.notifyDataSetChanged();
    }
  }
}
