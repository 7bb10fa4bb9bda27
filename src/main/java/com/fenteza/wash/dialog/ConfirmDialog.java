/*
 * Holds the Context and the Dialog that subclasses share. A subclass calls build with its message,
 * then show; 取消 calls cancel and 确定 calls the subclass's onOk, which decides for itself whether to
 * close.
 */
package com.fenteza.wash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenteza.wash.R;

/**
 * A message with 取消 and 确定, the shape the confirm dialogs share. 取消 closes it; 确定 calls onOk.
 */
abstract class ConfirmDialog {

    Context context;
    /**
     * Null until build runs, so show or cancel before build throws.
     */
    Dialog dialog;

    ConfirmDialog(Context context) {
        this.context = context;
    }

    void build(String message) {
        // Each build makes a new Dialog and drops any earlier one.
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.text_dialog_msg)).setText(message);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
    }

    /**
     * Closing is left to the subclass.
     */
    abstract void onOk();

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }
}
