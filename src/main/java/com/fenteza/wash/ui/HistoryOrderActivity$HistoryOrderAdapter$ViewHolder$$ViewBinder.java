/*
 * Fills the three TextView fields of a history-order row holder from the row view, and nulls them
 * again in unbind. Each field is found by id through findRequiredView and then passed through
 * castView to become a TextView. The quoted field name travels with the id only so the finder can
 * name the field in its messages.
 */
package com.fenteza.wash.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenteza.wash.R;

@SuppressWarnings({ "unchecked", "RedundantCast" })
public class HistoryOrderActivity$HistoryOrderAdapter$ViewHolder$$ViewBinder<T extends HistoryOrderActivity.HistoryOrderAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_order_status, "field 'status'");
    target.status = (TextView) finder.castView(view, R.id.text_order_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.text_book_time, "field 'bookTime'");
    target.bookTime = (TextView) finder.castView(view, R.id.text_book_time, "field 'bookTime'");
    view = finder.findRequiredView(source, R.id.text_operation, "field 'operationText'");
    target.operationText = (TextView) finder.castView(view, R.id.text_operation, "field 'operationText'");
  }

  @Override public void unbind(T target) {
    target.status = null;
    target.bookTime = null;
    target.operationText = null;
  }
}
