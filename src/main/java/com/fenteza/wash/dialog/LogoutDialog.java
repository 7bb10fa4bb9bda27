/*
 * Shows a logout question on the shared confirm layout and, on 确定, only calls the listener.
 */
package com.fenteza.wash.dialog;

import android.content.Context;

/**
 * Asks before logging out; confirming calls the listener, which closes the dialog.
 */
public class LogoutDialog extends ConfirmDialog {

    OnLogoutOkClickedLinstener okLinstener;

    public LogoutDialog(Context context) {
        super(context);
    }

    public LogoutDialog builder() {
        build("确定要退出登录吗？");
        return this;
    }

    public void setOkLinstener(OnLogoutOkClickedLinstener okLinstener) {
        this.okLinstener = okLinstener;
    }

    @Override
    void onOk() {
        // onOk never closes the dialog here, so without a listener 确定 does nothing and the dialog
        // stays open.
        if (okLinstener != null) {
            okLinstener.logoutOkClicked();
        }
    }

    public interface OnLogoutOkClickedLinstener {
        void logoutOkClicked();
    }
}
