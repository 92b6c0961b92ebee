/*
 * Shows Room items as rows, inflating room_item for new rows and rebinding recycled
 * RoomItemContainer views with the room and its index.
 */
package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.model.Room;
import com.pelmezo.kphone.view.RoomItemContainer;

import java.util.ArrayList;

public class RoomAdapter extends BaseListAdapter
{

  public RoomAdapter(Context context,
                     ArrayList items)
  {
    super(context, items);
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    RoomItemContainer container;
    if (view == null)
    {
      // Inflates through the application context held in app rather than the inherited inflater
      // built from the constructor's context.
      container = (RoomItemContainer)LayoutInflater.from(app).inflate(R.layout.room_item, null);
    }
    else
    {
      container = (RoomItemContainer)view;
    }
    container.setRoom((Room)getItem(i), i);
    return container;
  }
}
