/*
 * Binds six views of OrderDetailActivity by resource id and releases them again. bind looks up
 * each required view in the source through the finder and casts it into the matching target field.
 * unbind clears the same six fields, so both methods must be kept in step with the activity's
 * @Bind fields.
 */
package com.fenteza.wash.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.view.MySeekBar;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast passes a text naming the target field, which ButterKnife puts in its
   * error when the id is absent or the view has the wrong type. A missing view therefore stops
   * binding instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.text_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.order_progress_bar, "field 'orderProgressBar'");
    target.orderProgressBar = finder.castView(view, R.id.order_progress_bar, "field 'orderProgressBar'");
    view = finder.findRequiredView(source, R.id.text_status1, "field 'statusText1'");
    target.statusText1 = finder.castView(view, R.id.text_status1, "field 'statusText1'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.text_status, "field 'statusText'");
    target.statusText = finder.castView(view, R.id.text_status, "field 'statusText'");
    view = finder.findRequiredView(source, R.id.text_cancle, "field 'cancelText'");
    target.cancelText = finder.castView(view, R.id.text_cancle, "field 'cancelText'");
  }

  /**
   * Nulls exactly the fields that bind set, which drops the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.orderProgressBar = null;
    target.statusText1 = null;
    target.tvTime = null;
    target.statusText = null;
    target.cancelText = null;
  }
}
