/*
 * Builds rows for a list that mixes artists, album members and songs, choosing the row layout by
 * each item's runtime class. Artist, Member and Song are tested in that order. Each branch reuses
 * the recycled view only if it already has the matching container class, otherwise it inflates a
 * new one, then binds the item.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.model.Entity;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.view.AlbumItemContainer;
import com.pelmezo.kphone.view.ArtistItemContainer;
import com.pelmezo.kphone.view.MediaItemContainer;

import java.util.ArrayList;

public class MixedAdapter extends BaseListAdapter
{

  public MixedAdapter(Context context,
                      ArrayList items)
  {
    super(context, items);
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    // The cast to Entity throws ClassCastException for an item that is not an Entity, so the final
    // else is reached only by other Entity types.
    Object obj = (Entity)getItem(i);
    LinearLayout layout;
    if (obj instanceof Artist)
    {
      ArtistItemContainer container;
      // Because row types are mixed, the recycled view may be a container for another type; such a
      // view is dropped and a fresh one is inflated.
      if (view != null && (view instanceof ArtistItemContainer))
      {
        container = (ArtistItemContainer)view;
        layout = container;
      }
      else
      {
        container = (ArtistItemContainer)inflater.inflate(R.layout.artist_item, null);
        layout = container;
      }
      container.setArtist((Artist)obj, i);
    }
    else if (obj instanceof Member)
    {
      AlbumItemContainer container;
      if (view != null && (view instanceof AlbumItemContainer))
      {
        container = (AlbumItemContainer)view;
        layout = container;
      }
      else
      {
        // Members use album_item_plain here, not the album_item layout that AlbumAdapter uses.
        container = (AlbumItemContainer)inflater.inflate(R.layout.album_item_plain, null);
        layout = container;
      }
      container.setAlbum((Member)obj);
    }
    else if (obj instanceof Song)
    {
      MediaItemContainer container;
      if (view != null && (view instanceof MediaItemContainer))
      {
        container = (MediaItemContainer)view;
        layout = container;
      }
      else
      {
        container = (MediaItemContainer)inflater.inflate(R.layout.media_item, null);
        layout = container;
      }
      container.setMedia((Song)obj, i);
    }
    else
    {
      // Unknown item types get no view
      layout = null;
    }
    return layout;
  }
}
