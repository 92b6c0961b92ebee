/*
 * Turns typing in a SearchBox into hint requests and fills the box's dropdown with the results. On
 * each non-blank edit it cancels the box's pending query, reuses or creates the box's single
 * HintRequest with the trimmed text, submits it through SocketRequestManager with the box's retry
 * policy, and waits for it on a new thread. The hints are then read and bound to a new
 * SearchHintAdapter on the main thread. All state lives on the box, and while its suppressListener
 * flag is set every callback does nothing.
 */
package com.pelmezo.kphone.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelmezo.kphone.adapter.SearchHintAdapter;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.HintRequest;
import com.pelmezo.kphone.manager.KtvApplication;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class SearchTextWatcher implements TextWatcher {
  final SearchBox box;

  SearchTextWatcher(SearchBox searchBox) {
    this.box = searchBox;
  }

  @Override
  public void afterTextChanged(final Editable s) {
    if (box.suppressListener) {
      return;
    }
  
    // Blank text sends no request. onTextChanged has already closed the dropdown for it.
    if ("".equals(s.toString().trim())) {
      return;
    }
  
    if (box.pendingQuery != null) {
      box.pendingQuery.cancel(true);
    }
  
    // One HintRequest per box is reused; a new word replaces the search word and clears the old
    // hints.
    if (box.hintRequest == null) {
      box.hintRequest = 
          new HintRequest(s.toString().trim());
    } else {
      box.hintRequest.setSearchWord(s.toString().trim());
      box.hintRequest.clearHints();
    }
  
    final KtvApplication app = (KtvApplication) box.getContext().getApplicationContext();
    // The future is stored on the box before the thread starts, so the next keystroke can cancel
    // it.
    final Future query = box.pendingQuery =
        SocketRequestManager.getInstance(app)
          .submit(box.hintRequest, box.retryPolicy);
  
    // Wait for the hint request on a thread of its own, so typing goes on, and read its hints
    // below on the main thread. A query cancelled by a later word shows nothing.
    new Thread() {
      @Override
      public void run() {
        try {
          query.get();
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        } catch (CancellationException e) {
          // Only cancellation ends the thread silently; an interrupted or failed query still falls
          // through and shows whatever hints the request holds.
          return;
        }
        app.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // Reads box.hintRequest when this runs, so it sees the request as the latest word left
            // it.
            String[] hints = box.hintRequest.getHints();
            if (hints == null) {
              box.dismissDropDown();
              return;
            }
  
            box.adapter = new SearchHintAdapter(box.getContext(), hints);
            box.setAdapter(box.adapter);
            // The dropdown opens only for non-empty text that is not already showing; otherwise
            // the layout is redone so an open list picks up the new adapter.
            if (!"".equals(s.toString()) && !box.isPopupShowing()) {
              box.showDropDown();
            } else {
              box.requestLayout();
            }
          }
        });
      }
    }.start();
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
