/*
 * Copies the spinner found in the bound layout by its R.id into the fragment's spinner field when
 * binding, and sets that field back to null when unbinding.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class GameFragment$$ViewBinder<T extends GameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
  }
}
