/*
 * Wires the five view fields of a search-result row holder to the views with matching ids in the
 * row that is passed in, and clears them again on unbind. bind uses findRequiredView for each id,
 * so a layout that lacks one of them makes the bind fail with the quoted field name in its
 * message. castView then gives the view the field's type: a MyImageView, three TextViews and an
 * ImageButton.
 */
package com.welvelia.funnyvideos.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.custom.MyImageView;
import com.welvelia.funnyvideos.R;

public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // Every field bound above is reset to null, so an unbound holder no longer holds on to the
    // row's views.
    target.imageView = null;
    target.durationTV = null;
    target.titleTV = null;
    target.viewTV = null;
    target.moreImage = null;
  }
}
