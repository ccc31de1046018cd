/*
 * Attaches the cardView view to its VideoFragment field by id when views are bound, and sets the
 * field back to null on unbind. Binding fails if the layout lacks that view or it has another
 * type.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
  }

  @Override public void unbind(T target) {
    target.cardView = null;
  }
}
