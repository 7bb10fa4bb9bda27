package com.fenteza.wash.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host: one fragment per tab, inflated from activity_main.
 */
public class MyTabHost extends FragmentTabHost {

    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
