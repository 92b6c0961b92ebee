/*
 * The themes page. restoreState loads theme categories into an adapter, either from the local
 * database in demo mode or through a blocking socket request. It then spreads them over one or two
 * pages of twelve buttons, and each button carries its Category as a tag. A click opens a filtered
 * song list for that theme. A theme labelled "disco" first asks for room effects using the session
 * key. If a popup is shown, the theme is kept in pendingTheme, and reset opens it later and sets
 * themeOpened. The top bar reads themeOpened through isExpanded.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.EmptyAdapter;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.file.MediaTypes3DRequest;
import com.pelmezo.kphone.connection.request.file.RoomEffectsRequest;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Category;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.ShiningButton;
import com.pelmezo.kphone.widget.ViewListAdapter;
import com.pelmezo.kphone.widget.ViewSwitcher;

import java.util.ArrayList;

public class ThemesView extends LinearLayout implements OnClickListener, PageHost, SearchControl {

	/**
	 * Set only by the disco branch of onClick, and reset reads it to open the song list.
	 */
	private Category pendingTheme;
	
	/**
	 * True only when reset opened the pending theme, and false after a direct open from a click.
	 */
	private boolean themeOpened;
	
	private LinearLayout pageOne;
	private LinearLayout pageTwo;
	private ViewSwitcher pager;
	private DuPageIndicator pageIndicator;
	
	private Bundle arguments;
	
	private ShiningButton[] themeButtons;
	
	private EmptyAdapter themeAdapter;
	
	private ImageView titleImage;
	
	public ThemesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		themeAdapter = new EmptyAdapter(context, new ArrayList<Category>());
		arguments = new Bundle();
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheEnabled(true);
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.CENTER);
		titleImage.setImageResource(R.drawable.topbar_title_themes);
	}

	private void openTheme(Category theme) {
		arguments.clear();
		arguments.putString("TITLE", theme.getLabel());
		// The song list is opened with "TYPE" 3 together with the theme's "THEME_ID" and its label
		// as the "TITLE".
		arguments.putInt("TYPE", 3);
		arguments.putInt("THEME_ID", theme.getId());
		getHost().navigate(arguments, R.layout.songs_filterable);
	}

	private void bindViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Both pages are inflated from the same layout with no parent, so they are not children of
		// this view. They appear only through the pager's adapter.
		pageOne = (LinearLayout)inflater.inflate(R.layout.themes_group, null);
		pageTwo = (LinearLayout)inflater.inflate(R.layout.themes_group,null);
		pager = (ViewSwitcher)findViewById(R.id.themes_viewswitcher);
		pageIndicator = (DuPageIndicator)findViewById(R.id.themes_page_indicator);
	}
	
	private void enableDrawingCache() {
		pageOne.setDrawingCacheEnabled(true);
		pageTwo.setDrawingCacheEnabled(true);
	}

	public NavigationHost getHost() {
		return (NavigationHost)getContext();
	}

	@Override
	public void restoreState(Bundle args) {
		MediaTypes3DRequest themeRequest = new MediaTypes3DRequest(themeAdapter);
		// Both branches fill themeAdapter through themeRequest, and the count is read only after
		// the fill. In the socket branch, sendBlocking waits for the answer before the buttons are
		// built.
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(getContext()).queryThemes(themeRequest);
		} else {
			SocketRequestManager requestManager = SocketRequestManager.getInstance(((KtvApplication)getContext().getApplicationContext()));
			requestManager.sendBlocking(themeRequest, new SlowRetryPolicy());
		}
		ArrayList<View> pages = new ArrayList<View>();
		final int count = themeAdapter.getCount();
		// each page holds 12 buttons in rows of 3
		if (count <= 12) {
			pages.add(pageOne);
			// With twelve themes or fewer there is one page, and the page indicator is taken out
			// of the layout.
			removeView(pageIndicator);
		} else {
			pages.add(pageOne);
			pages.add(pageTwo);
			pager.setEarlierViewTransformationGetter(null);
			pager.setLaterViewTransformationGetter(null);
			pageIndicator.setPageIndicatorOf(pager);
		}
		pager.setAdapter(new ViewListAdapter(pages));
		themeButtons = new ShiningButton[count];
		// Each themes_group page is read as rows of three ShiningButtons. Example: theme 7 sits in
		// row 7/3 = 2, column 7%3 = 1 of page one. Theme 14 sits in row (14-12)/3 = 0, column
		// (14-12)%3 = 2 of page two.
		for(int i = 0; i < count; i++) {
			if (i < 12) {
				themeButtons[i] = (ShiningButton)((ViewGroup)pageOne.getChildAt(i/3)).getChildAt(i%3);
			} else {
				themeButtons[i] = (ShiningButton)((ViewGroup)pageTwo.getChildAt((i-12)/3)).getChildAt((i-12)%3);
			}
			Category theme = (Category)themeAdapter.getItem(i);
			themeButtons[i].setEnabled(true);
			themeButtons[i].setTag(theme);
			themeButtons[i].setText(theme.getLabel());
			themeButtons[i].setOnClickListener(this);
		}
	}

	@Override
	public void reset() {
		// Does nothing until a disco click has shown the popup and stored the theme.
		if (pendingTheme != null) {
			themeOpened = true;
			openTheme(pendingTheme);
		}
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
		MainActivity.topBar.setFilterText("");
	}

	@Override
	public boolean isExpanded() {
		return themeOpened;
	}

	@Override
	public View getView() {
		return titleImage;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ShiningButton) {
			Category theme = (Category)v.getTag();
			if (theme != null) {
				if ("disco".equals(theme.getLabel())) {
					// The effects request is built from the connection's session key and sent
					// blocking, so isShown is read only after the answer has arrived.
					RoomEffectsRequest effectsRequest = RoomEffectsRequest.forPassword(ConnectionManager.getInstance(((KtvApplication)getContext().getApplicationContext())).getSessionKey());
					SocketRequestManager manager = SocketRequestManager.getInstance((KtvApplication)getContext().getApplicationContext());
					manager.sendBlocking(effectsRequest, new SlowRetryPolicy());
					if (effectsRequest.isShown()) {
						pendingTheme = theme;
						PopupManager.getInstance(getContext()).showAtLocation(8 , this, Gravity.CENTER, 0, 0, AnimationUtils.loadAnimation(getContext(), R.anim.fade_in), 0);
						return;
					}
				}
				// Reached for every theme that is not disco, and for disco when no popup was
				// shown.
				themeOpened = false;
				openTheme(theme);
			}
		}
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		enableDrawingCache();
	}
	
}
