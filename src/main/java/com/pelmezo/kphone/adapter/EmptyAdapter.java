/*
 * An adapter whose getView returns null for every row; items, counts and edits still come from
 * BaseListAdapter.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class EmptyAdapter extends BaseListAdapter
{

  public EmptyAdapter(Context context,
                      ArrayList items)
  {
    super(context, items);
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    return null;
  }
}
