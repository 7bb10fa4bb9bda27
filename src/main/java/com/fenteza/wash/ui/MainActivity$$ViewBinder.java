/*
 * Binds MainActivity's tabHost field to the required R.id.tab_host view when the activity binds,
 * and clears that field again on unbind.
 */
package com.fenteza.wash.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.view.MyTabHost;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_host, "field 'tabHost'");
    target.tabHost = finder.castView(view, R.id.tab_host, "field 'tabHost'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference lets the view hierarchy be released after unbinding.
    target.tabHost = null;
  }
}
