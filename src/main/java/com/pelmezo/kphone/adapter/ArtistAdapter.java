/*
 * Shows Artist items as rows, inflating artist_item for new rows and rebinding recycled
 * ArtistItemContainer views with the item and its row index. A caller-set position counter is
 * reset to 0 by clear and compared with the item count in isPastEnd.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.view.ArtistItemContainer;

import java.util.ArrayList;

public class ArtistAdapter extends BaseListAdapter
{

  private int position;

  public ArtistAdapter(Context context,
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
    // With 5 items, position 5 is not past the end, but 6 is.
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
    ArtistItemContainer container;
    if (view == null)
    {
      container = (ArtistItemContainer)inflater.inflate(R.layout.artist_item, null, false);
    }
    else
    {
      container = (ArtistItemContainer)view;
    }
    container.setArtist((Artist)getItem(i), i);
    return container;
  }
}
