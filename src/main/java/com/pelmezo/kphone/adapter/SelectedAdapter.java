package com.pelmezo.kphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.database.PlaylistManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.view.SelectedItemContainer;
import com.pelmezo.kphone.widget.ItemListener;
import com.pelmezo.kphone.widget.SlideListener;

import java.util.ArrayList;

/**
 * Queue of selected songs; row taps and drags edit it.
 */
public class SelectedAdapter extends BaseListAdapter
        implements SlideListener, ItemListener
{

  private CommandSender sender;

  public SelectedAdapter(Context context,
                         ArrayList items)
  {
    super(context, items);
    sender = CommandSender.getInstance(app);
  }

  @Override
  public void onClose()
  {
  }

  @Override
  public void onOpen()
  {
  }

  @Override
  public void onSelect(int i)
  {
    // Demo mode edits the local playlist directly and sends no command.
    if (KtvApplication.demoMode)
    {
      removeAt(i);
      // The local list holds the playing song first, so row i is at i + 1.
      PlaylistManager.getInstance(app).removeAt(i + 1);
    }
    else
    {
      // The remote side counts positions from 1
      sender.sendDelete(i + 1);
      // The local removal is posted to the main thread, so getCount() still includes the row right
      // after this call.
      removeAt(i);
    }
  }

  @Override
  public void onSelectRange(int i,
                            int j)
  {
    // Both sides take 1-based positions: moving row 0 to row 2 passes (1, 3).
    if (KtvApplication.demoMode)
    {
      moveItem(i, j);
      PlaylistManager.getInstance(app).move(i + 1, j + 1);
    }
    else
    {
      // Outside demo mode the command goes out before the local list is moved.
      sender.sendIndexMove(i + 1, j + 1);
      moveItem(i, j);
    }
  }

  @Override
  public View getView(int i, View view, ViewGroup parent)
  {
    SelectedItemContainer container;
    if (view == null)
    {
      container = (SelectedItemContainer)inflater.inflate(R.layout.selected_item, null, false);
    }
    else
    {
      container = (SelectedItemContainer)view;
    }
    container.setMedia((Song)getItem(i), i);
    return container;
  }
}
