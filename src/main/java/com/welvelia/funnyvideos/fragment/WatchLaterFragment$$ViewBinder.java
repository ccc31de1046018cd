/*
 * Looks up each of the seven views WatchLaterFragment uses by id and assigns it to the matching
 * field: the list, the no-data text, the loading animation, the error layout, the retry button,
 * the page loading bar and the edit button. unbind sets every one of these fields back to null.
 * Each lookup is required, so the layout must hold all seven views with matching types. Otherwise
 * binding fails at the first missing one, and the fields already set stay assigned.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.victor.loading.rotate.RotateLoading;

public class WatchLaterFragment$$ViewBinder<T extends WatchLaterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.noDataTV, "field 'noDataTV'");
    target.noDataTV = finder.castView(view, R.id.noDataTV, "field 'noDataTV'");
    view = finder.findRequiredView(source, R.id.rotateloading, "field 'rotateLoading'");
    target.rotateLoading = finder.castView(view, R.id.rotateloading, "field 'rotateLoading'");
    view = finder.findRequiredView(source, R.id.errorLayout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.errorLayout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.retryBtn, "field 'retryBtn'");
    target.retryBtn = finder.castView(view, R.id.retryBtn, "field 'retryBtn'");
    view = finder.findRequiredView(source, R.id.mLoadingBar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.mLoadingBar, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.fabButton, "field 'fabButton'");
    target.fabButton = finder.castView(view, R.id.fabButton, "field 'fabButton'");
  }

  /**
   * Callbacks that arrive after this find null view fields; several of them check mLoadingBar for
   * null or catch the resulting exception.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.noDataTV = null;
    target.rotateLoading = null;
    target.errorLayout = null;
    target.retryBtn = null;
    target.mLoadingBar = null;
    target.fabButton = null;
  }
}
