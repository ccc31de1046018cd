/*
 * Attaches the spinner view to its SportFragment field by id when views are bound, and clears the
 * field on unbind. A missing view, or one of another type, makes binding fail.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class SportFragment$$ViewBinder<T extends SportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
  }
}
