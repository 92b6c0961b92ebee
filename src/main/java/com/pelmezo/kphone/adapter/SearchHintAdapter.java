/*
 * Shows an array of hint strings as TextView rows, inflating search_hint_item for new rows and
 * reusing recycled ones.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmezo.kphone.R;

public class SearchHintAdapter extends ArrayAdapter
{

  Context context;

  public SearchHintAdapter(Context context,
                           String hints[])
  {
    // Resource id 0 is passed because getView inflates its own layout instead of relying on
    // ArrayAdapter's.
    super(context, 0, hints);
    this.context = context;
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    TextView row;
    if (view == null)
    {
      row = (TextView)LayoutInflater.from(context).inflate(R.layout.search_hint_item, null);
    }
    else
    {
      row = (TextView)view;
    }
    row.setText((CharSequence)getItem(i));
    return row;
  }
}
