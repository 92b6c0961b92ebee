/*
 * Shows Member items as album rows, inflating album_item for new rows and rebinding recycled
 * AlbumItemContainer views. A separate position counter is set by callers, reset to 0 by clear and
 * compared with the item count by isPastEnd.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.view.AlbumItemContainer;

import java.util.ArrayList;

public class AlbumAdapter extends BaseListAdapter
{

  private int position;

  public AlbumAdapter(Context context,
                      ArrayList items)
  {
    super(context, items);
  }


  public void setPosition(int i)
  {
    position = i;
  }

  public boolean isPastEnd()
  {
    // The test is strictly greater: with 10 items, position 10 is not past the end, but 11 is.
    return position > getCount();
  }

  @Override
  public void clear()
  {
    super.clear();
    position = 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    AlbumItemContainer container;
    if (view == null)
    {
      container = (AlbumItemContainer)inflater.inflate(R.layout.album_item, null);
    }
    else
    {
      container = (AlbumItemContainer)view;
    }
    container.setAlbum((Member)getItem(i));
    return container;
  }
}
