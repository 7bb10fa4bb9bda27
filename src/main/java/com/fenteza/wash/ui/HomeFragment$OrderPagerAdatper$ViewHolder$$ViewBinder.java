/*
 * Binds the booking-time and operation TextViews of a home-page order card into its ViewHolder,
 * and sets both fields back to null on unbind. Because the lookup goes through findRequiredView, a
 * missing id makes the library fail instead of leaving a field null.
 */
package com.fenteza.wash.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenteza.wash.R;

@SuppressWarnings({ "unchecked", "RedundantCast" })
public class HomeFragment$OrderPagerAdatper$ViewHolder$$ViewBinder<T extends HomeFragment.OrderPagerAdatper.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_book_time, "field 'bookTime'");
    target.bookTime = (TextView) finder.castView(view, R.id.text_book_time, "field 'bookTime'");
    view = finder.findRequiredView(source, R.id.text_operation, "field 'operationText'");
    target.operationText = (TextView) finder.castView(view, R.id.text_operation, "field 'operationText'");
  }

  @Override public void unbind(T target) {
    target.bookTime = null;
    target.operationText = null;
  }
}
