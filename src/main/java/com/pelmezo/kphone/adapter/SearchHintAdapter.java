package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmezo.kphone.R;

/**
 * Plain text rows for search hints, backed by a String array.
 */
public class SearchHintAdapter extends ArrayAdapter
{

  Context context;

  public SearchHintAdapter(Context context1,
                           String as[])
  {
    // Resource id 0 is passed because getView inflates search_hint_item itself.
    super(context1, 0, as);
    context = context1;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewgroup)
  {
    TextView textview;
    if (view == null)
    {
      textview = (TextView)LayoutInflater.from(context).inflate(R.layout.search_hint_item, null);
    }
    else
    {
      textview = (TextView)view;
    }
    // Each item is a String taken from the array given at construction.
    textview.setText((CharSequence)getItem(i));
    return textview;
  }
}
