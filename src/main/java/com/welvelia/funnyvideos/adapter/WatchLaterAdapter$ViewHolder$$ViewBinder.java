/*
 * Wires the five view fields of a watch-later row holder to the views with matching ids in the row
 * that is passed in, and clears them again on unbind. bind looks up each id with findRequiredView,
 * so a layout that lacks one of these views makes the bind fail with the quoted field name in its
 * message. castView gives each field its type: a CardView, a FloatingActionButton, a MyImageView
 * and two TextViews.
 */
package com.welvelia.funnyvideos.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.custom.MyImageView;
import com.welvelia.funnyvideos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WatchLaterAdapter$ViewHolder$$ViewBinder<T extends WatchLaterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.fab_button, "field 'fabButton'");
    target.fabButton = finder.castView(view, R.id.fab_button, "field 'fabButton'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.title_text_view, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.duration_text_view, "field 'durationTV'");
    target.durationTV = finder.castView(view, R.id.duration_text_view, "field 'durationTV'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is reset to null here, so an unbound holder no longer refers to any
    // of the row's views.
    target.cardView = null;
    target.fabButton = null;
    target.imageView = null;
    target.titleTV = null;
    target.durationTV = null;
  }
}
