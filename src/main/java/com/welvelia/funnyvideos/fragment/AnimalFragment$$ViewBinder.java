/*
 * On bind, finds the spinner view in the source and stores it in the target's field; on unbind,
 * sets that field back to null.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class AnimalFragment$$ViewBinder<T extends com.welvelia.funnyvideos.fragment.AnimalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the Finder's messages if R.id.spinner cannot be found.
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
  }
}
