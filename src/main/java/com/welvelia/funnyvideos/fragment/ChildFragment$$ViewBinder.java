/*
 * Binds the five view fields of a ChildFragment from its layout by id and clears them again. bind
 * looks up each view as required, casts it to the field's type and assigns it, while unbind sets
 * the same fields back to null. Every later access to these fields in ChildFragment depends on
 * bind having run first.
 */
package com.welvelia.funnyvideos.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.welvelia.funnyvideos.R;

public class ChildFragment$$ViewBinder<T extends ChildFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so a missing id produces an error that says
        // which field could not be bound.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.rotateloading, "field 'rotateLoading'");
        target.rotateLoading = finder.castView(view, R.id.rotateloading, "field 'rotateLoading'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
        target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
        view = finder.findRequiredView(source, R.id.retry_btn, "field 'retryBtn'");
        target.retryBtn = finder.castView(view, R.id.retry_btn, "field 'retryBtn'");
        view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
        target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    }

    @Override
    public void unbind(T target) {
        // After this, the fragment's asynchronous callbacks see null views.
        target.recyclerView = null;
        target.rotateLoading = null;
        target.errorLayout = null;
        target.retryBtn = null;
        target.mLoadingBar = null;
    }
}
