package com.fenteza.wash.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fenteza.wash.R;
import com.fenteza.wash.dialog.LoadingDialog;
import com.fenteza.wash.util.PhoneCheck;
import com.fenteza.wash.view.OperationToast;

/**
 * Base screen with the one loading dialog its requests show.
 */
public class BaseActivity extends FragmentActivity {

    LoadingDialog loadingDialog;

    /**
     * Cancels an older loading dialog before the new one replaces it. The user cannot dismiss it.
     */
    protected LoadingDialog getLoadingDialog(String msg) {
        if (loadingDialog != null) loadingDialog.cancel();
        loadingDialog = new LoadingDialog(this, msg);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    /**
     * The contact that the booking and address forms share: an empty field or a malformed phone
     * is refused with a toast.
     */
    protected boolean checkContact(String name, String phone, String address) {
        if (TextUtils.isEmpty(name)) {
            OperationToast.showOperationResult(this, "请输入联系人", R.mipmap.reminder_icon);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            OperationToast.showOperationResult(this, "请输入联系电话", R.mipmap.reminder_icon);
            return false;
        }
        if (!PhoneCheck.check(phone)) {
            OperationToast.showOperationResult(this, R.string.illegal_phonenum, R.mipmap.wrong_icon);
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            OperationToast.showOperationResult(this, "请输入地址", R.mipmap.reminder_icon);
            return false;
        }
        return true;
    }
}
