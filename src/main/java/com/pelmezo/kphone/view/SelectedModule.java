/*
 * A sliding drawer whose handle shows the title and singer of the current song. It gets song
 * changes through the CurrentListener callback. After inflation it hands the list in its content
 * to the animation layer from the same layout.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.CurrentListener;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.NewSlidingDrawer;
import com.pelmezo.kphone.widget.SelectedListView;

public class SelectedModule extends NewSlidingDrawer implements CurrentListener{

	private TextView mediaTitleView;
	private TextView artistView;
	
	public SelectedModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void onCurrentChanged(Song media) {
		setPlayingMedia(media);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		mediaTitleView = (TextView)findViewById(R.id.selected_handle_txt_media);
		artistView = (TextView)findViewById(R.id.selected_handle_txt_artist);
		SelectedListView list = (SelectedListView)findViewById(R.id.selected_content_listview);
		// The list and the animation layer are both looked up by id in this drawer's own layout,
		// so both must be there when inflation ends.
		list.setAnimationLayer((AnimationLayer)findViewById(R.id.selected_content_anim_layer));
	}

	/**
	 * A null song blanks both labels instead of keeping the previous song's text. Otherwise both
	 * labels take the new text and are asked to lay out again, so their size follows the new title
	 * and singer text.
	 */
	public void setPlayingMedia(Song media) {
		if (media == null) {
			artistView.setText("");
			mediaTitleView.setText("");
		} else {
			mediaTitleView.setText(media.getTitle());
			artistView.setText(media.getSingerText());
			artistView.requestLayout();
			mediaTitleView.requestLayout();
		}
	}

}
