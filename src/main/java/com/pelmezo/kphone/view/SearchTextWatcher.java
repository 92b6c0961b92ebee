package com.pelmezo.kphone.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelmezo.kphone.adapter.SearchHintAdapter;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.HintRequest;
import com.pelmezo.kphone.manager.KtvApplication;

import java.util.concurrent.ExecutionException;

/**
 * Fetches hints for the SearchBox text and shows them as its dropdown. Every callback does nothing
 * while suppressListener is set.
 */
class SearchTextWatcher implements TextWatcher {
  final SearchBox box;

  SearchTextWatcher(SearchBox searchBox) {
    this.box = searchBox;
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (box.suppressListener) {
      return;
    }
  
    // Empty text sends no request. onTextChanged has already closed the dropdown for blank text.
    if ("".equals(s.toString())) {
      return;
    }
  
    // Cancels the earlier query so only hints for the latest word are used.
    if (box.pendingQuery != null) {
      box.pendingQuery.cancel(true);
    }
  
    if (box.searchService == null) {
      box.searchService = 
          new HintRequest(s.toString().trim());
    } else {
      // The one HintRequest is reused, and its old hints are cleared before the new word is sent.
      box.searchService.setSearchWord(s.toString().trim());
      box.searchService.clearHints();
    }
  
    box.pendingQuery =
        SocketRequestManager.getInstance(
          (KtvApplication) box.getContext().getApplicationContext())
          .submit(box.searchService, box.searchSession);
  
    // Wait for the hint request so its hints can be read below
    try {
      box.pendingQuery.get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
  
    String[] json = box.searchService.getHints();
    // No hints closes the dropdown.
    if (json == null) {
      box.dismissDropDown();
      return;
    }
  
    box.adapter = new SearchHintAdapter(box.getContext(), json);
    box.setAdapter(box.adapter);
    // If the dropdown is already open, it is only re-laid out to pick up the new adapter.
    if (!"".equals(s.toString()) && !box.isPopupShowing()) {
      box.showDropDown();
    } else {
      box.requestLayout();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
    if (box.suppressListener) {
      return;
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (box.suppressListener) {
      return;
    }

    if ("".equals(s.toString().trim())) {
      box.dismissDropDown();
      return;
    }
  }
}
