/*
 * A clickable layer that closes search when tapped. It first hides itself through MainActivity. On
 * the results page it then only hides the soft keyboard; on any other page it closes the top bar
 * search and calls showMessage on the current page, which must be a PageHost.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.pelmezo.kphone.activity.MainActivity;

public class SearchMask extends LinearLayout {
    public SearchMask(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
    }

    @Override
    public boolean performClick() {
        ((MainActivity) getContext()).hideSearchMask();
        // The results page keeps its search open, so only the keyboard is hidden there.
        if (((MainActivity) getContext()).getCurrentPage() instanceof SearchResultView) {
            InputMethodManager inputManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            MainActivity.topBar.hideSearch();
            ((PageHost) ((MainActivity) getContext()).getCurrentPage()).showMessage();
        }

        return true;
    }
}
