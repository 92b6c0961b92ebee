/*
 * Shows the favorites list as a page. The list gets its adapter from the favorites manager in
 * restoreState and loses it again in onPause, so it shows data only between those calls. Tapping
 * an artist row or an album member row navigates through the hosting activity with a Bundle of
 * extras. Tapping a fully visible song row plays a shrink-and-drop snapshot animation on the
 * shared animation layer, then queues the song: to the local playlist in demo mode, otherwise
 * through the command sender, which also caches it as now playing. A long press on a fully visible
 * song row stores that song as the focused media and opens a popup beside the row.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.database.PlaylistManager;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.model.Entity;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.PlainListView;
import com.pelmezo.kphone.widget.ViewSnapshot;

public class MyFavorateView extends LinearLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PageHost, MediaSelectionHost {
    /**
     * Found in onFinishInflate, so restoreState and onPause must not run before inflation has
     * finished.
     */
    PlainListView listView;
    /**
     * Set by a long press on a song row, which may store null if the row has no song, or by
     * setFocusedMedia; getFocusedMedia returns it.
     */
    private Song focusedMedia;

    /**
     * Every row tap reuses this one instance and clears it before filling it, so keys from an
     * artist tap never reach an album navigation.
     */
    Bundle extras = new Bundle();
    AnimationLayer animationLayer;
    NowPlayingManager nowPlayingManager;
    CommandSender sender;

    private ImageView titleImage;

    public MyFavorateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must implement LayerProvider, and NavigationHost for getHost, and its
        // application must be a KtvApplication; otherwise these casts throw ClassCastException.
        animationLayer = ((LayerProvider) context).getAnimationLayer();
        nowPlayingManager =
                NowPlayingManager.getInstance((KtvApplication) context.getApplicationContext());
        sender =
                CommandSender.getInstance((KtvApplication) context.getApplicationContext());

        setDrawingCacheEnabled(true);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // Built in code rather than inflated; getView hands it out as this page's title view.
        titleImage = new ImageView(context);
        titleImage.setScaleType(ImageView.ScaleType.CENTER);
        titleImage.setImageResource(R.drawable.topbar_title_myfav);
    }

    /**
     * Only the first and last visible rows can be cut off, so only those two are checked: the
     * first is partial if its top is above 0, the last if its bottom is past the list height.
     * Example: list height 800 and last row bottom 820 gives false; a bottom of exactly 800 gives
     * true.
     */
    private boolean isItemFullyVisible(AdapterView<?> parent, View view, int position) {
        if (position == parent.getFirstVisiblePosition() && view.getTop() < 0) {
            return false;
        } else if (position == parent.getLastVisiblePosition()
                && view.getBottom() > parent.getHeight()) {
            return false;
        }

        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void playArtist(int artistId, String artistName) {
        // Builds a fresh Bundle with the same keys an artist row tap uses, instead of reusing
        // extras.
        Bundle data = new Bundle();
        data.putString("TITLE", getContext().getString(R.string.artist_songs));
        data.putInt("ARTIST_ID", artistId);
        data.putString("ARTIST_NAME", artistName);
        getHost().navigate(data, R.layout.songs_artist);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Ignores savedInstanceState and always binds the current favorites list, which reverses
        // the null adapter set in onPause.
        listView.setAdapter(FavoriteManager.getInstance(
                (KtvApplication) getContext().getApplicationContext()).getFavoriteList());
    }

    public NavigationHost getHost() {
        return (NavigationHost) getContext();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // The list stays empty until the next restoreState binds the adapter again.
        listView.setAdapter(null);
    }

    @Override
    public Song getFocusedMedia() {
        return focusedMedia;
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

        listView = (PlainListView) findViewById(R.id.myfavorate_listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row item is cast to Entity, and a non-Entity item throws. A null item, or an
        // entity that is not an Artist, Member or Song, does nothing.
        Entity entity = (Entity) listView.getItemAtPosition(position);
        if (entity instanceof Artist) {
            Artist artist = (Artist) entity;
            extras.clear();
            extras.putString("TITLE", getContext().getString(R.string.artist_songs));
            extras.putInt("ARTIST_ID", artist.getId());
            extras.putString("ARTIST_NAME", artist.getName());
            getHost().navigate(extras, R.layout.songs_artist);
        } else if (entity instanceof Member) {
            Member member = (Member) entity;
            extras.clear();
            extras.putString("TITLE", getContext().getString(R.string.albums));
            extras.putString("SERIAL_NO_", member.getSerialNo());
            extras.putInt("ALBUM_ID", member.getAlbumId());
            extras.putString("ALBUM_NAME", member.getName());
            getHost().navigate(extras, R.layout.songs_album);
        } else if (entity instanceof Song && isItemFullyVisible(parent, view, position)) {
            AnimationSet animationSet = new AnimationSet(true);

            // Shrinks from full size to nothing around a pivot at 90% of the row's width and half
            // its height, so the row collapses toward its right side.
            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.9f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);

            // Moves the snapshot down by the parent's bottom minus the row's bottom. Example: a
            // parent bottom of 800 and a row bottom of 300 give a 500-pixel drop.
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(0f, 0f, 0f, ((View) view.getParent()).getBottom()
                            - view.getBottom());
            translateAnimation.setDuration(500);

            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);

            // Both parts run for 500 ms. The animation goes to a snapshot handed to the animation
            // layer, and the row view itself is not animated here.
            animationLayer.addSnapshot(new ViewSnapshot(view, animationSet));

            // Song rows must be MediaItemContainer views. With a null song the animation still
            // plays but nothing is sent or cached. In demo mode the song goes to the local
            // playlist.
            Song song = ((MediaItemContainer) view).getMedia();
            if (song != null && KtvApplication.demoMode) {
                PlaylistManager.getInstance(getContext()).add(song);
            } else if (song != null) {
                sender.sendSong(song);
                nowPlayingManager.cacheMedia(song);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // If the row is not a MediaItemContainer, no popup opens, but the press is still consumed
        // below.
        if (view instanceof MediaItemContainer) {
            // A partly hidden row is consumed without changing focusedMedia or showing the popup.
            if (!isItemFullyVisible(parent, view, position)) {
                return true;
            }

            focusedMedia = ((MediaItemContainer) view).getMedia();
            // When the last visible row ends exactly at the list's bottom edge, the fifth argument
            // becomes -5 instead of 5; all other arguments are the same in both calls.
            if (position == parent.getLastVisiblePosition()
                    && view.getBottom() == parent.getHeight()) {
                PopupManager.getInstance(getContext()).showAsDropDown(5, this, view, 3,
                        -5, AnimationUtils.loadAnimation(getContext(), R.anim.trans_left),
                        1);
            } else {
                PopupManager.getInstance(getContext()).showAsDropDown(5, this, view, 3,
                        5, AnimationUtils.loadAnimation(getContext(), R.anim.trans_left),
                        1);
            }
        }
        // Consumed, so letting go does not also click the row.
        return true;
    }

    @Override
    public void setFocusedMedia(Song focusedMedia) {
        this.focusedMedia = focusedMedia;
    }
}
