/*
 * Fills the five view fields of the recommendation fragment with views looked up by R.id in the
 * bound layout: the list, both loading indicators, the error layout and its retry button.
 * Unbinding clears all of them again.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;
import com.victor.loading.rotate.RotateLoading;

public class RecommendFragment$$ViewBinder<T extends RecommendFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes the same two steps: find the view by its id, naming the field for the
   * lookup's messages, then cast it to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rotate_loading, "field 'rotateLoading'");
    target.rotateLoading = finder.castView(view, R.id.rotate_loading, "field 'rotateLoading'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.retry_btn, "field 'retryBtn'");
    target.retryBtn = finder.castView(view, R.id.retry_btn, "field 'retryBtn'");
    view = finder.findRequiredView(source, R.id.loadingBar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loadingBar, "field 'mLoadingBar'");
  }

  /**
   * Setting the fields to null lets the target drop its references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.rotateLoading = null;
    target.errorLayout = null;
    target.retryBtn = null;
    target.mLoadingBar = null;
  }
}
