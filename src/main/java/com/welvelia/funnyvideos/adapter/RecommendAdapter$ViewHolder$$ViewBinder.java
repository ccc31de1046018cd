/*
 * Binds and unbinds RecommendAdapter.ViewHolder fields for ButterKnife. bind looks up each
 * required view in the row and casts it to the field's type, and unbind clears the same five
 * fields so the holder keeps no views.
 */
package com.welvelia.funnyvideos.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

/**
 * Sets each ViewHolder field from the row view, failing the bind with the field's name when the
 * layout lacks its id.
 */
public class RecommendAdapter$ViewHolder$$ViewBinder<T extends RecommendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two calls: findRequiredView fails with the quoted field name when the id is
    // absent, then castView fails with it when the view's type does not fit.
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.duration_text_view, "field 'durationTV'");
    target.durationTV = finder.castView(view, R.id.duration_text_view, "field 'durationTV'");
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.title_text_view, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.view_text_view, "field 'viewTV'");
    target.viewTV = finder.castView(view, R.id.view_text_view, "field 'viewTV'");
    view = finder.findRequiredView(source, R.id.more_image, "field 'moreImage'");
    target.moreImage = finder.castView(view, R.id.more_image, "field 'moreImage'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.durationTV = null;
    target.titleTV = null;
    target.viewTV = null;
    target.moreImage = null;
  }
}
