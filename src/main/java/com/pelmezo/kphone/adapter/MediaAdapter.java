/*
 * Shows Song items as rows, inflating media_item for new rows, rebinding recycled
 * MediaItemContainer views and optionally showing a rank. A caller-set position is reset to 0 by
 * clear and compared with the item count in isPastEnd.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.view.MediaItemContainer;

import java.util.ArrayList;

public class MediaAdapter extends BaseListAdapter
{

  private int position;
  private boolean showRank;

  public MediaAdapter(Context context,
                      ArrayList items, boolean showRank)
  {
    super(context, items);
    this.showRank = showRank;
  }

  public void setPosition(int i)
  {
    position = i;
  }

  public boolean isPastEnd()
  {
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
    MediaItemContainer container;
    if (view == null)
    {
      container = (MediaItemContainer)inflater.inflate(R.layout.media_item, null, false);
    }
    else
    {
      container = (MediaItemContainer)view;
    }
    container.setMedia((Song)getItem(i), i);
    // showRank is fixed at construction. Ranks count from 1, so row 0 shows rank 1 and row 9 shows
    // rank 10.
    if (showRank)
    {
      container.setRank(i + 1);
    }
    return container;
  }
}
