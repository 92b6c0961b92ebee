/*
 * The services page, which shows a fixed title image in the top bar and three working buttons that
 * all report to a single click handler. The rooms button either shows a popup or navigates to the
 * room layout with a "TITLE" argument. The call-services button sends a call command and then
 * shows a popup. The air button shows a popup that rises from the bottom, just above the bottom
 * bar. The roomPending flag is set only when this page has pushed the room page. The top bar reads
 * that flag through isExpanded and drops the pages that follow this one.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.file.RoomEffectsRequest;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.popupwindow.PopupManager;

public class ServicesView extends LinearLayout implements android.view.View.OnClickListener, PageHost, SearchControl {

	/**
	 * True only from openRooms until the next click. Every click clears it first.
	 */
	private boolean roomPending;

	/**
	 * One Bundle is reused for every navigation. It is cleared on each click, so no keys carry
	 * over from an earlier tap.
	 */
	private Bundle arguments;

	private ImageView titleImage;
	
	private ImageButton roomsButton;
	private ImageButton callServicesButton;
	private ImageButton airButton;
	private ImageButton drinksButton;
	private ImageButton salesButton;
	private ImageButton moviesButton;
	private ImageButton vipButton;
	private ImageButton settingsButton;

	public ServicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		arguments = new Bundle();
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheEnabled(true);
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.CENTER);
		titleImage.setImageResource(R.drawable.topbar_title_service);
	}
	
	private void bindButtons() {
		roomsButton = (ImageButton)findViewById(R.id.services_bttn_rooms);
		callServicesButton = (ImageButton)findViewById(R.id.services_bttn_call_services);
		airButton = (ImageButton)findViewById(R.id.services_bttn_air);
		drinksButton = (ImageButton)findViewById(R.id.services_bttn_drinks);
		salesButton = (ImageButton)findViewById(R.id.services_bttn_sales);
		moviesButton = (ImageButton)findViewById(R.id.services_bttn_movies);
		vipButton = (ImageButton)findViewById(R.id.services_bttn_vip);
		settingsButton = (ImageButton)findViewById(R.id.services_bttn_settings);
		
		// Five of the eight buttons are made INVISIBLE rather than GONE, so they keep their place
		// in the layout and the visible buttons do not move.
		drinksButton.setVisibility(View.INVISIBLE);
		salesButton.setVisibility(View.INVISIBLE);
		settingsButton.setVisibility(View.INVISIBLE);
		moviesButton.setVisibility(View.INVISIBLE);
		vipButton.setVisibility(View.INVISIBLE);
	}
	
	private void setClickListeners() {
		roomsButton.setOnClickListener(this);
		callServicesButton.setOnClickListener(this);
		airButton.setOnClickListener(this);
		drinksButton.setOnClickListener(this);
		salesButton.setOnClickListener(this);
		moviesButton.setOnClickListener(this);
		vipButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
	}

	/**
	 * Sets the flag before navigating, so the page counts as expanded by the time the room page is
	 * pushed.
	 */
	private void openRooms() {
		roomPending = true;
		arguments.putString("TITLE", getContext().getString(R.string.choose_room));
		getHost().navigate(arguments, R.layout.room);
	}
	
	/**
	 * The hosting context must be MainActivity. Any other context makes this cast throw
	 * ClassCastException.
	 */
	public NavigationHost getHost() {
		return (MainActivity)getContext();
	}

	@Override
	public void restoreState(Bundle args) {
	}

	/**
	 * Resetting this page opens the room chooser again rather than clearing anything.
	 */
	@Override
	public void reset() {
		openRooms();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void showMessage() {
		// An empty filter text makes the top bar hide the filter label and show the title.
		MainActivity.topBar.setFilterText("");
	}

	@Override
	public boolean isExpanded() {
		return roomPending;
	}

	@Override
	public View getView() {
		return titleImage;
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before any branch runs. The rooms path can set it again later
		// through openRooms, possibly from the callback.
		arguments.clear();
		roomPending = false;
		switch (v.getId()) {
		case R.id.services_bttn_rooms:
			// In demo mode the popup always shows and no request is sent.
			if (KtvApplication.demoMode) {
				PopupManager.getInstance(getContext()).showAtLocation(8 , this, Gravity.CENTER, 0, 0, AnimationUtils.loadAnimation(getContext(), R.anim.fade_in),0);
				break;
			}
			final RoomEffectsRequest roomEffectsRequest = RoomEffectsRequest.forEffects();
			SocketRequestManager manager = SocketRequestManager.getInstance(((KtvApplication)getContext().getApplicationContext()));
			// The screen stays live while the server answers; the result is read on the main thread
			// once it is in.
			manager.sendInBackground(roomEffectsRequest, new SlowRetryPolicy(), new Runnable() {
				@Override
				public void run() {
					if (roomEffectsRequest.isShown()) {
						PopupManager.getInstance(getContext()).showAtLocation(8 , ServicesView.this, Gravity.CENTER, 0, 0, AnimationUtils.loadAnimation(getContext(), R.anim.fade_in), 0);
					} else {
						openRooms();
					}
				}
			});
			break;
		case R.id.services_bttn_call_services:
			// The command is sent first and the popup is shown right away, without waiting for any
			// reply.
			CommandSender.getInstance(((KtvApplication)getContext().getApplicationContext())).sendCallType();
			PopupManager.getInstance(getContext()).showAtLocation(7, this, Gravity.CENTER, 0, 0, AnimationUtils.loadAnimation(getContext(), R.anim.fade_in), 0);
			break;
		case R.id.services_bttn_air:
			// Anchored to the bottom with a y offset equal to the bottom bar height, so the popup
			// sits above that bar.
			PopupManager.getInstance(getContext()).showAtLocation(4 , this, Gravity.BOTTOM, 0, ((MainActivity)getContext()).getBottomBarHeight(), AnimationUtils.loadAnimation(getContext(), R.anim.trans_up), 1);
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The buttons have to be looked up before listeners can be attached, so these two calls
		// must stay in this order.
		bindButtons();
		setClickListeners();
	}
	
}
