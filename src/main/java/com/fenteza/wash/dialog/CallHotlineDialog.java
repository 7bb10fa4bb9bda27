/*
 * Builds its message from the service_phone string and, on 确定, closes itself and opens the dialer
 * with that number.
 */
package com.fenteza.wash.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenteza.wash.R;

/**
 * Shows the service number; confirming opens the dialer on it.
 */
public class CallHotlineDialog extends ConfirmDialog {

    public CallHotlineDialog(Context context) {
        super(context);
    }

    /**
     * Has to run before show, since build creates the Dialog that show and cancel use.
     */
    public CallHotlineDialog builder() {
        build("客服热线：" + context.getString(R.string.service_phone));
        return this;
    }

    @Override
    void onOk() {
        // Closed first so that the dialog is gone when the dialer comes to the front.
        cancel();
        context.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + context.getString(R.string.service_phone))));
    }
}
