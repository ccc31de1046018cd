/*
 * Butter Knife view binder for MainActivity: bind looks up the toolbar, ad container and
 * placeholder views in the given source and stores them in the activity's package-visible fields,
 * and unbind sets those fields back to null.
 */
package com.welvelia.funnyvideos;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument only names the field in the error raised when the id is not found in the
    // layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.adViewContainer, "field 'adViewContainer'");
    target.adViewContainer = finder.castView(view, R.id.adViewContainer, "field 'adViewContainer'");
    view = finder.findRequiredView(source, R.id.tempview, "field 'tempView'");
    target.tempView = finder.castView(view, R.id.tempview, "field 'tempView'");
  }

  @Override
  public void unbind(final T target) {
    target.toolbar = null;
    target.adViewContainer = null;
    target.tempView = null;
  }
}
