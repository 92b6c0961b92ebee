/*
 * Menu page of six toplist buttons. Each tap opens the songs_toplist layout with a title from the
 * toplist_type string array and a TYPE from 0 to 5, the same key ToplistSongsView.restoreState
 * reads. The buttons are looked up after inflation, and a single Bundle field is cleared and
 * refilled on every click. The page keeps no state, does nothing on resume or pause, and its
 * top-bar title is a fixed image returned by getView.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;

/**
 * This class hosts 6 specified toplist type: <br>
 * 1.putonghua;<br>
 * 2.cantonese;<br>
 * 3.taiwanese;<br>
 * 4.new songs;<br>
 * 5.weekly;<br>
 * 6.monthly.<br>
 * We navigate to specified pages via the MainActivity's navigate() method.
 */
public class ToplistsView extends LinearLayout implements View.OnClickListener,
    PageHost {
  /**
   * 6 subtype toplist button.
   */
  private Button putonghuaButton;
  private Button cantoneseButton;
  private Button taiwaneseButton;
  private Button newSongsButton;
  private Button weeklyButton;
  private Button monthlyButton;

  /**
   * Must hold at least six entries indexed by TYPE, or onClick throws
   * ArrayIndexOutOfBoundsException.
   */
  private String[] toplistTypes;
  private ImageView titleImage;

  /**
   * The same Bundle object is passed to navigate on every click.
   */
  private Bundle args = new Bundle();

  public ToplistsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    toplistTypes = context.getResources().getStringArray(R.array.toplist_type);

    this.setDrawingCacheBackgroundColor(0);
    this.setDrawingCacheEnabled(true);
    // LinearLayout skips its own drawing by default when it has no background; this turns drawing
    // back on.
    this.setWillNotDraw(false);

    titleImage = new ImageView(context);
    titleImage.setScaleType(ImageView.ScaleType.CENTER);
    titleImage.setImageResource(R.drawable.topbar_title_toplists);
  }

  @Override
  protected void onFinishInflate() {
    // Children already exist when this runs, so lookup can come before the super call.
    bindButtons();
    setClickListeners();

    super.onFinishInflate();
  }

  private void bindButtons() {
    putonghuaButton = (Button) findViewById(R.id.toplists_bttn_putonghua);
    cantoneseButton = (Button) findViewById(R.id.toplists_bttn_cantonese);
    taiwaneseButton = (Button) findViewById(R.id.toplists_bttn_taiwanese);
    newSongsButton = (Button) findViewById(R.id.toplists_bttn_newsongs);
    weeklyButton = (Button) findViewById(R.id.toplists_bttn_weekly);
    monthlyButton = (Button) findViewById(R.id.toplists_bttn_monthly);
  }

  private void setClickListeners() {
    putonghuaButton.setOnClickListener(this);
    cantoneseButton.setOnClickListener(this);
    taiwaneseButton.setOnClickListener(this);
    newSongsButton.setOnClickListener(this);
    weeklyButton.setOnClickListener(this);
    monthlyButton.setOnClickListener(this);
  }

  public NavigationHost getNavigator() {
    // The context must be a MainActivity, or this cast throws ClassCastException.
    return (MainActivity) getContext();
  }

  @Override
  public void restoreState(Bundle args) {
    // No state to remember
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // Only delegates to the default child drawing.
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public void showMessage() {
    // Clears the filter text in MainActivity's shared static topBar.
    MainActivity.topBar.setFilterText("");
  }

  @Override
  public View getView() {
    return titleImage;
  }

  @Override
  public void onClick(View v) {
    // Each click starts from an empty Bundle.
    args.clear();

    switch (v.getId()) {
      case R.id.toplists_bttn_putonghua:
        // Each case sends a matching index pair: the cantonese button sends toplistTypes[1] and
        // TYPE 1, which ToplistSongsView turns into createWithLanguage3 and the cantonese title
        // image.
        args.putString("TITLE", toplistTypes[0]);
        args.putInt("TYPE", 0);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      case R.id.toplists_bttn_cantonese:
        args.putString("TITLE", toplistTypes[1]);
        args.putInt("TYPE", 1);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      case R.id.toplists_bttn_taiwanese:
        args.putString("TITLE", toplistTypes[2]);
        args.putInt("TYPE", 2);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      case R.id.toplists_bttn_newsongs:
        args.putString("TITLE", toplistTypes[3]);
        args.putInt("TYPE", 3);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      case R.id.toplists_bttn_weekly:
        args.putString("TITLE", toplistTypes[4]);
        args.putInt("TYPE", 4);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      case R.id.toplists_bttn_monthly:
        args.putString("TITLE", toplistTypes[5]);
        args.putInt("TYPE", 5);
        getNavigator().navigate(args, R.layout.songs_toplist);
        break;
      default:
        // Clicks from any other view are ignored.
        break;
    }
  }
}
