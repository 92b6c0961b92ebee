/*
 * A search text field whose suggestion dropdown never opens from typing alone, because the
 * threshold is Integer.MAX_VALUE. Outside demo mode a SearchTextWatcher is attached to it. Picking
 * a suggestion searches for the trimmed text, either in the current SearchResultView or by
 * navigating to a new search result page. setTextSilently raises the suppressListener flag around
 * setText so that other code can tell that change apart from typing.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.SearchHintAdapter;
import com.pelmezo.kphone.connection.request.FastFailPolicy;
import com.pelmezo.kphone.connection.request.file.HintRequest;
import com.pelmezo.kphone.manager.KtvApplication;

import java.lang.reflect.Field;
import java.util.concurrent.Future;

public class SearchBox extends AutoCompleteTextView implements AdapterView.OnItemClickListener {
    SearchHintAdapter adapter;
    FastFailPolicy retryPolicy;
    HintRequest hintRequest;

    Future pendingQuery;

    boolean suppressListener;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs before the watcher is added, so the field's listener list then holds only what init
        // adds.
        clearListeners();
        // In demo mode no text watcher is attached, so typing triggers nothing.
        if (!KtvApplication.demoMode) {
            addTextChangedListener(new SearchTextWatcher(SearchBox.this));
        }
        setOnItemClickListener(this);

        adapter = new SearchHintAdapter(getContext(), new String[0]);
        adapter.setNotifyOnChange(true);
        setAdapter(adapter);
        // No text length ever reaches this threshold, so typing never opens the dropdown by
        // itself.
        setThreshold(Integer.MAX_VALUE);

        retryPolicy = new FastFailPolicy();

        setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.search_dropdown_bg));
    }

    /** Clears the listener list kept by TextView */
    private void clearListeners() {
        try {
            // Reaches TextView's private mListeners field by reflection and sets it to null,
            // dropping any text watchers the superclass constructors added. If the field or access
            // fails, the exception is only printed and the old listeners stay.
            Field listenerField = TextView.class.getDeclaredField("mListeners");
            listenerField.setAccessible(true);
            listenerField.set(this, null);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

    public String getKeyword() {
        // Trimmed, so "  abc " gives "abc", and a text of only spaces gives an empty keyword.
        return getText().toString().trim();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The context must be MainActivity; otherwise this cast throws.
        View currentPage = ((MainActivity) getContext()).getCurrentPage();

        if (currentPage instanceof SearchResultView) {
            ((SearchResultView) currentPage).search(getKeyword());
        } else {
            MainActivity activity = (MainActivity) getContext();
            Bundle data = new Bundle();
            // The new results page reads this KEYWORD entry in its restoreState.
            data.putString("KEYWORD", getKeyword());
            activity.navigate(data, R.layout.search_result);
            activity.hideSearchMask();
        }
    }

    public void setTextSilently(String text) {
        suppressListener = true;
        setText(text);
        suppressListener = false;
    }
}
