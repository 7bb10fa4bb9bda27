package com.fenteza.wash.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A count badge; the clothes picker declares one.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
