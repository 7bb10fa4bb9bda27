/*
 * Shows a short toast centred on the screen, built from the toast_operation layout with an icon
 * above a message. The resource-id overload looks up the string and passes it to the String
 * overload, which inflates the view, fills both parts and shows it.
 */
package com.fenteza.wash.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteza.wash.R;

/**
 * A toast that shows an operation's result: an icon above the text.
 */
public class OperationToast {

    public static void showOperationResult(Context context, int textId, int iconId) {
        showOperationResult(context, context.getString(textId), iconId);
    }

    public static void showOperationResult(Context context, String text, int iconId) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_operation, null);
        ((ImageView) view.findViewById(R.id.image_icon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.text_message)).setText(text);
        // The toast's content comes only from the inflated view, which is why
        // TestSupport.toastText reads the message back from text_message rather than from the
        // toast's own text.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
