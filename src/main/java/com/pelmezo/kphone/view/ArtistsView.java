/*
 * Shows the artist categories as buttons on two swipeable pages and opens the artist list for the
 * one chosen. onFinishInflate inflates both page layouts, puts them into the ViewSwitcher pager in
 * order and links the DuPageIndicator to it, then binds the seven buttons. A click maps its button
 * to a type from 1 to 7. It then navigates to the artistslist layout with that type's name as
 * TITLE and its number as TYPE, which ArtistsListView.restoreState reads back.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.widget.ViewListAdapter;
import com.pelmezo.kphone.widget.ViewSwitcher;

import java.util.ArrayList;

public class ArtistsView extends LinearLayout implements View.OnClickListener, PageHost {

	private ViewSwitcher			pager;
	private DuPageIndicator			pageIndicator;
	private LinearLayout			group0, group1;
	private Button					daluFButton, gangtaiFButton;
	private Button					daluMButton, gangtaiMButton;
	private Button					foreignButton, groupNativeButton;
	private Button					groupForeignButton;
	/**
	 * Category names indexed by type number; since onClick reads index up to 7, the artist_type
	 * array needs at least eight entries, and entry 0 serves unknown buttons.
	 */
	private final String[]			typeNames;
	/**
	 * One bundle is reused for every navigation and cleared at the start of each click.
	 */
	private Bundle					args	= new Bundle();

	private ImageView				titleImage;

	public ArtistsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeNames = context.getResources().getStringArray(R.array.artist_type);
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.CENTER);
		titleImage.setImageResource(R.drawable.topbar_title_artists);
	}

	private void findViews() {
		pager = (ViewSwitcher) findViewById(R.id.artists_viewswitcher);
		pageIndicator = (DuPageIndicator) findViewById(R.id.artists_page_indicator);

		// Both pages are inflated with no parent and searched directly for their buttons: six on
		// group0 and one on group1.
		group0 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.artists_group0,
				null);
		group1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.artists_group1,
				null);

		gangtaiFButton = (Button) group0.findViewById(R.id.artists_bttn_gangtai_f);
		daluFButton = (Button) group0.findViewById(R.id.artists_bttn_dalu_f);

		gangtaiMButton = (Button) group0.findViewById(R.id.artists_bttn_gangtai_m);
		daluMButton = (Button) group0.findViewById(R.id.artists_bttn_dalu_m);

		foreignButton = (Button) group0.findViewById(R.id.artists_bttn_foreign);
		groupNativeButton = (Button) group0.findViewById(R.id.artists_bttn_group_native);

		groupForeignButton = (Button) group1.findViewById(R.id.artists_bttn_group_foreign);
	}

	private void bindListeners() {
		pager.setEarlierViewTransformationGetter(null);
		pager.setLaterViewTransformationGetter(null);

		// List order sets page order, with group0 first and group1 second.
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(group0);
		viewList.add(group1);
		pager.setAdapter(new ViewListAdapter(viewList));

		pageIndicator.setPageIndicatorOf(pager);

		gangtaiFButton.setOnClickListener(this);
		daluFButton.setOnClickListener(this);

		gangtaiMButton.setOnClickListener(this);
		daluMButton.setOnClickListener(this);

		foreignButton.setOnClickListener(this);
		groupNativeButton.setOnClickListener(this);

		groupForeignButton.setOnClickListener(this);
	}

	public NavigationHost getHost() {
		return (NavigationHost) getContext();
	}

	@Override
	public void restoreState(Bundle state) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void showMessage() {
		// This page has no filter, so the top-bar filter label is blanked.
		MainActivity.topBar.setFilterText("");
	}

	@Override
	public View getView() {
		return titleImage;
	}

	@Override
	public void onClick(View v) {
		// Type 0 remains for any other view id, so TITLE then falls back to typeNames[0].
		int index = 0;
		args.clear();
		switch (v.getId()) {
			case R.id.artists_bttn_gangtai_f :
				index = 4;
				break;
			case R.id.artists_bttn_dalu_f :
				index = 2;
				break;
			case R.id.artists_bttn_gangtai_m :
				index = 3;
				break;
			case R.id.artists_bttn_dalu_m :
				index = 1;
				break;
			case R.id.artists_bttn_foreign :
				index = 5;
				break;
			case R.id.artists_bttn_group_native :
				index = 6;
				break;
			case R.id.artists_bttn_group_foreign :
				index = 7;
				break;
			default :
				break;
		}
		args.putString("TITLE", typeNames[index]);
		args.putInt("TYPE", index);
		getHost().navigate(args, R.layout.artistslist);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViews must run before bindListeners, which uses every field findViews sets.
		findViews();
		bindListeners();
	}

}
