/*
 * Holds the order number until 确定, then closes itself and passes the number to the listener.
 */
package com.fenteza.wash.dialog;

import android.content.Context;

/**
 * Asks before an order is cancelled; confirming hands the order number to the listener.
 */
public class CancelOrderDialog extends ConfirmDialog {

    /**
     * Passed on as it stands; null if setOrderNo was never called.
     */
    String orderNo;
    OnCancelOrderOkLinstener cancelOkLinstener;

    public CancelOrderDialog(Context context) {
        super(context);
    }

    public CancelOrderDialog builder() {
        build("确定要取消该订单吗？");
        return this;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCancelOkLinstener(OnCancelOrderOkLinstener cancelOkLinstener) {
        this.cancelOkLinstener = cancelOkLinstener;
    }

    @Override
    void onOk() {
        // Closed before the listener check, so 确定 closes the dialog even when no listener is set.
        cancel();
        if (cancelOkLinstener != null) {
            cancelOkLinstener.cancelOk(orderNo);
        }
    }

    public interface OnCancelOrderOkLinstener {
        void cancelOk(String orderId);
    }
}
