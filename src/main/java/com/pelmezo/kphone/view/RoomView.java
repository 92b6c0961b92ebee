/*
 * The room list page. Its adapter starts empty and is filled in restoreState: with one demo room
 * in demo mode, otherwise by a RoomInfoRequest that gets the adapter and the virtual rooms setting
 * and is sent blocking with a slow retry policy. Between onResume and onPause the page listens to
 * the ConnectionManager and asks the adapter to refresh on every connect and disconnect. Tapping a
 * room stores it as the selected room and opens a centred popup, which can read it back through
 * getSelectedRoom.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.RoomAdapter;
import com.pelmezo.kphone.connection.ConnectionListener;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.RoomInfoRequest;
import com.pelmezo.kphone.manager.ConfigStore;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Room;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class RoomView extends LinearLayout implements AdapterView.OnItemClickListener,
        ConnectionListener, PageHost {
    private RoomAdapter adapter;
    private PlainListView listView;
    private Room selectedRoom;

    private ConnectionManager connectionManager;

    private ImageView titleImage;

    public RoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created before inflation so onFinishInflate can bind it to the list; only restoreState
        // adds rooms.
        adapter = new RoomAdapter(context, new ArrayList<Room>());
        connectionManager = ConnectionManager.getInstance((KtvApplication) context.getApplicationContext());

        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheEnabled(true);

        titleImage = new ImageView(context);
        titleImage.setScaleType(ImageView.ScaleType.CENTER);
        titleImage.setImageResource(R.drawable.topbar_title_room);
    }

    @Override
    public void onDisconnected() {
        // A connection change only refreshes the rows; the room list is not requested again.
        adapter.notifyChanged();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // In demo mode a demo room is added and no request is sent. This runs on every restore.
        if (KtvApplication.demoMode) {
            adapter.add(Room.createDemo(getContext()));
        } else {
            // The virtual rooms setting is read each time a restore runs, so a changed setting
            // applies to the next request.
            RoomInfoRequest request =
                    new RoomInfoRequest(adapter, ConfigStore.getInstance(getContext())
                            .isVirtualRoomsOn());
            SocketRequestManager.getInstance((KtvApplication) getContext().getApplicationContext())
                    .sendBlocking(request, new SlowRetryPolicy());
        }
    }

    @Override
    public void onConnected(String session) {
        adapter.notifyChanged();
    }

    public Room getSelectedRoom() {
        return selectedRoom;
    }

    @Override
    public void onResume() {
        // Connection events reach this page only between onResume and onPause.
        connectionManager.addListener(this);
    }

    @Override
    public void onPause() {
        connectionManager.removeListener(this);
    }

    @Override
    public void showMessage() {
        MainActivity.topBar.setFilterText("");
    }

    @Override
    public View getView() {
        return titleImage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (PlainListView) findViewById(R.id.room_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item leaves selectedRoom unchanged and shows no popup.
        Room room = (Room) listView.getItemAtPosition(position);
        if (room != null) {
            selectedRoom = room;
            // Passes this view to the popup manager, shown centred with zero offsets and a fade-in
            // animation.
            PopupManager.getInstance(getContext()).showAtLocation(12, RoomView.this, Gravity.CENTER,
                    0, 0, AnimationUtils.loadAnimation(getContext(), R.anim.fade_in),
                    0);
        }
    }
}
