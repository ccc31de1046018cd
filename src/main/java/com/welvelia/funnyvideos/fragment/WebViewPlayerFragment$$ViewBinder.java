/*
 * Attaches the youtube_player_view view to the youTubePlayerView field of a WebViewPlayerFragment
 * when views are bound, and sets the field to null on unbind. Binding fails if the layout lacks
 * that view or it has another type.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

public class WebViewPlayerFragment$$ViewBinder<T extends WebViewPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.youtube_player_view, "field 'youTubePlayerView'");
    target.youTubePlayerView = finder.castView(view, R.id.youtube_player_view, "field 'youTubePlayerView'");
  }

  @Override public void unbind(T target) {
    target.youTubePlayerView = null;
  }
}
