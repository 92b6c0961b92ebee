/*
 * When run, appends one item to an adapter's list and notifies observers if notifyOnChange is set;
 * BaseListAdapter.addLater posts it.
 */
package com.pelmezo.kphone.adapter;

class AddItemTask
        implements Runnable
{

  final BaseListAdapter adapter;
  final Object item;

  AddItemTask(BaseListAdapter adapter,
              Object item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void run()
  {
    adapter.items.add(item);
    if (adapter.notifyOnChange)
    {
      adapter.notifyDataSetChanged();
    }
  }
}
