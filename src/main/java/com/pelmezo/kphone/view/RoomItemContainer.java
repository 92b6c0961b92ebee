/*
 * A row view for one room in the room list. setRoom picks one of four backgrounds from two flags:
 * whether the row is at position 0 (the header style) and whether the room is the connection
 * manager's current session. The manager singleton is fetched once in the constructor to answer
 * that session check.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Room;

public class RoomItemContainer extends LinearLayout {
    private boolean selected;
    private boolean isHeader;

    private TextView nameText;

    ConnectionManager connectionManager;

    public RoomItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        connectionManager = ConnectionManager.getInstance((KtvApplication) context.getApplicationContext());

        setDrawingCacheEnabled(true);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Four cases: selected header, selected plain, normal header and normal plain. Both flags must
     * be set before this is called.
     */
    private void updateBackground() {
        if (selected) {
            if (isHeader) {
                setBackgroundResource(R.drawable.room_item_bg_cur_header);
            } else {
                setBackgroundResource(R.drawable.room_item_bg_cur);
            }
        } else {
            if (isHeader) {
                setBackgroundResource(R.drawable.room_item_bg_normal_header);
            } else {
                setBackgroundResource(R.drawable.room_item_bg_normal);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.room_item_txt_name);
    }

    /**
     * nameText is found in onFinishInflate, so this must not run before inflation has finished.
     */
    public void setRoom(Room room, int position) {
        // Only position 0 gets the header backgrounds, whether or not the room is null.
        isHeader = (position == 0);

        // A null room shows the plain background.
        if (room == null) {
            nameText.setText("");
            selected = false;
            updateBackground();
            refreshDrawableState();
        } else {
            nameText.setText(room.getName());
            selected = connectionManager.isCurrentSession(room);
            updateBackground();
        }
    }
}
