/*
 * The search results page. The constructor makes one MediaAdapter and one reusable
 * SearchRecordRequest. Each search sets the word on that request, sends it blocking with a slow
 * retry policy, then shows adapter.getCount() in the count text. A search comes either from the
 * KEYWORD bundle entry in restoreState or from search, which also hides the keyboard and the
 * search mask and clears old results first. Row clicks and long presses go to one ListItemHandler,
 * and while resumed the page redraws its rows whenever the now playing or favorites managers
 * report a change.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.SearchRecordRequest;
import com.pelmezo.kphone.manager.ChangeListener;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class SearchResultView extends LinearLayout implements ChangeListener, PageHost,
        MediaSelectionHost {
    private TextView countText;

    private MediaAdapter adapter;
    private PlainListView listView;

    private SlowRetryPolicy retryPolicy;
    private SearchRecordRequest searchRequest;

    private String keyword;
    private LinearLayout titleContainer;
    private SocketRequestManager requestManager;
    private AnimationLayer animationLayer;
    private Song focusedMedia;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new MediaAdapter(context, new ArrayList<Song>(), false);

        requestManager =
                SocketRequestManager.getInstance((KtvApplication) context.getApplicationContext());
        // Created with a null search word; the word is set before every send.
        searchRequest = new SearchRecordRequest(adapter, null);
        retryPolicy = new SlowRetryPolicy();

        animationLayer = ((LayerProvider) context).getAnimationLayer();
        // An empty container that getView returns as the title view; nothing is added to it here.
        titleContainer = new LinearLayout(context);

        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheEnabled(true);
    }

    /** Binds listeners. Should be called after bindViews */
    private void bindListeners() {
        // listView is null until bindViews has run, which is why onFinishInflate calls bindViews
        // first.
        listView.setAdapter(adapter);

        // This page is passed as both of the last two arguments, and one handler instance takes
        // both clicks and long presses.
        ListItemHandler clickHandler =
                new ListItemHandler(getContext(), animationLayer, this, this);
        listView.setOnItemClickListener(clickHandler);
        listView.setOnItemLongClickListener(clickHandler);
    }

    private void bindViews() {
        countText = (TextView) findViewById(R.id.search_result_txt_count);
        listView = (PlainListView) findViewById(R.id.search_result_listview);
    }

    @Override
    public void refresh() {
        adapter.notifyChanged();
    }

    @Override
    public void playArtist(int artistId, String artistName) {
        Bundle data = new Bundle();
        data.putString("TITLE", getContext().getString(R.string.artist_songs));
        data.putInt("ARTIST_ID", artistId);
        data.putString("ARTIST_NAME", artistName);
        getHost().navigate(data, R.layout.songs_artist);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // savedInstanceState must not be null. With no KEYWORD the count shows 0 and nothing is
        // sent.
        keyword = savedInstanceState.getString("KEYWORD");

        if (keyword == null) {
            countText.setText("0");
        } else {
            // In demo mode nothing is sent and the count is whatever the adapter already holds.
            if (!KtvApplication.demoMode) {
                // Unlike search, the adapter is not cleared before this request.
                searchRequest.setSearchWord(keyword);
                requestManager.sendBlocking(searchRequest, retryPolicy);
            }
            // The count is read right after sendBlocking returns.
            countText.setText("" + adapter.getCount());
        }
    }

    public void search(String keyword) {
        // The context must be MainActivity, because of the cast to hide the search mask.
        InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        ((MainActivity) getContext()).hideSearchMask();

        this.keyword = keyword;
        // Old results are cleared so they are not counted; in demo mode the count becomes 0.
        adapter.clear();

        if (!KtvApplication.demoMode) {
            searchRequest.setSearchWord(this.keyword);
            requestManager.sendBlocking(searchRequest, retryPolicy);
        }
        countText.setText("" + adapter.getCount());
    }

    public NavigationHost getHost() {
        return (NavigationHost) getContext();
    }

    @Override
    public void onResume() {
        // Registers with two managers, and both report through the same onChanged. onPause must
        // remove both registrations.
        NowPlayingManager.getInstance((KtvApplication) getContext().getApplicationContext())
                .addListener(this);
        FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext()).addListener(this);
    }

    @Override
    public void onPause() {
        NowPlayingManager.getInstance((KtvApplication) getContext().getApplicationContext())
                .removeListener(this);
        FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext()).removeListener(this);
    }

    @Override
    public void onChanged() {
        // A change from either manager redraws the list from the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Song getFocusedMedia() {
        return focusedMedia;
    }

    @Override
    public void showMessage() {
    }

    @Override
    public View getView() {
        return titleContainer;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        bindListeners();
    }

    @Override
    public void setFocusedMedia(Song media) {
        this.focusedMedia = media;
    }
}
