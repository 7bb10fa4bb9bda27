/*
 * Copies HistoryOrderActivity's title TextView and list view from the layout into its fields by
 * id, then clears them. bind looks up each required view and casts it to the field's type. unbind
 * sets both fields to null, so the activity stops holding those views.
 */
package com.fenteza.wash.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.view.XListView;

@SuppressWarnings({ "unchecked", "RedundantCast" })
public class HistoryOrderActivity$$ViewBinder<T extends HistoryOrderActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.text_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.listview, "field 'historyOrderList'");
    target.historyOrderList = (XListView) finder.castView(view, R.id.listview, "field 'historyOrderList'");
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.historyOrderList = null;
  }
}
