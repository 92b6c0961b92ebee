/*
 * A row of the selected songs list. setMedia fills in the name and artist and sets the favorite
 * toggle from the favorites manager. The toggle adds the song to favorites or removes it, the top
 * button moves the row to position 0, and the delete button deletes it; the top and delete buttons
 * act through the parent SelectedListView using the row's position. Each of these clicks also logs
 * an analytics event. The favorites manager is fetched lazily the first time it is needed.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.SelectedListView;
import com.pelmezo.kphone.widget.SilentTextView;

/** The item view for selected list. Should only be used with {@link SelectedListView} */
public class SelectedItemContainer extends LinearLayout implements View.OnClickListener {
    private ToggleButton favoriteToggle;
    private SilentTextView nameText;
    private SilentTextView artistText;
    private Button topButton;
    private Button deleteButton;

    /**
     * Updated on every setMedia, even when the song is unchanged, so the buttons act on the row's
     * latest position.
     */
    private int position;
    private Song media;
    private FavoriteManager favoriteManager;

    public SelectedItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setAlwaysDrawnWithCacheEnabled(true);
    }

    /**
     * The lazy lookup serves both the toggle click and setMedia.
     */
    private void initManager() {
        if (favoriteManager == null) {
            favoriteManager =
                    FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext());
        }
    }

    private void requestDelete() {
        View parent = (View) getParent();
        // Does nothing unless the direct parent is a SelectedListView.
        if (parent instanceof SelectedListView) {
            ((SelectedListView) parent).deleteItem(position);
        }
    }

    private void requestTop() {
        View parent = (View) getParent();
        // Moves this row's index to 0, the top of the list.
        if (parent instanceof SelectedListView) {
            ((SelectedListView) parent).moveItem(position, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.selecter_item_toggle_myfav:
            initManager();
            // A ToggleButton has already flipped its state when onClick runs, so checked means the
            // user just turned favorite on.
            if (favoriteToggle.isChecked()) {
                favoriteManager.addMedia(media);
            } else {
                favoriteManager.removeMedia(media);
            }
            MobclickAgent.onEvent(getContext(), "MEDIA_MYFAV");
            break;
        case R.id.selected_item_bttn_top:
            requestTop();
            MobclickAgent.onEvent(getContext(), "TOP");
            break;
        case R.id.selected_item_bttn_delete:
            requestDelete();
            MobclickAgent.onEvent(getContext(), "DELETE");
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        favoriteToggle = (ToggleButton) findViewById(R.id.selecter_item_toggle_myfav);
        // Only the toggle gets its listener here; the top and delete buttons get it the first time
        // a non-null song is set.
        favoriteToggle.setOnClickListener(this);
        nameText = (SilentTextView) findViewById(R.id.selected_item_txt_name);
        artistText = (SilentTextView) findViewById(R.id.selected_item_txt_artist);
        topButton = (Button) findViewById(R.id.selected_item_bttn_top);
        deleteButton = (Button) findViewById(R.id.selected_item_bttn_delete);
    }

    public void setMedia(Song media, int position) {
        this.position = position;

        // A null song clears the text and disables all controls; the top button's visibility still
        // follows the position below.
        if (media == null) {
            this.media = null;
            favoriteToggle.setChecked(false);
            favoriteToggle.setEnabled(false);
            artistText.setText("");
            nameText.setText("");
            deleteButton.setEnabled(false);
            topButton.setEnabled(false);
        } else if (media != this.media) {
            this.media = media;
            initManager();
            favoriteToggle.setEnabled(true);

            favoriteToggle.setChecked(favoriteManager.containsMedia(this.media));
            nameText.setText(this.media.getTitle());
            artistText.setText(this.media.getSingerText());

            deleteButton.setOnClickListener(this);
            topButton.setOnClickListener(this);
            deleteButton.setEnabled(true);
            topButton.setEnabled(true);
        }

        if (position == 0) {
            // The first row is already at the top, so its top button is hidden but keeps its space
            // in the layout.
            topButton.setVisibility(View.INVISIBLE);
        } else {
            topButton.setVisibility(View.VISIBLE);
        }
    }
}
