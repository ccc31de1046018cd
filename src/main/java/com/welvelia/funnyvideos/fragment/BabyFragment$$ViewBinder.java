/*
 * On bind, finds the card view in the source and stores it in the target's cardView field; on
 * unbind, sets that field back to null.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class BabyFragment$$ViewBinder<T extends com.welvelia.funnyvideos.fragment.BabyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the Finder's messages if R.id.cardview is missing.
    view = finder.findRequiredView(source, R.id.cardview, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardview, "field 'cardView'");
  }

  @Override public void unbind(T target) {
    target.cardView = null;
  }
}
