/*
 * Shows the account page: the current user's mobile number, the app version, and rows that open
 * the address screen, web pages, reminder toasts, a hotline dialog or a logout dialog. onClick
 * picks the action by comparing the clicked view with the row fields set in onCreateView. A
 * receiver registered in onCreate for Config.FILTER_REFRESH_TABS updates the mobile number.
 * Confirming logout clears the user through UserInfo and asks the hosting MainActivity to show tab
 * 0.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.dialog.CallHotlineDialog;
import com.fenteza.wash.dialog.LogoutDialog;
import com.fenteza.wash.util.VersionUtil;
import com.fenteza.wash.view.OperationToast;

public class MineFragment extends BaseFragment implements View.OnClickListener, LogoutDialog.OnLogoutOkClickedLinstener {
    /**
     * Each row field is a click target that onClick compares by reference, so a new row also needs
     * a listener in onCreateView and a branch in onClick.
     */
    LinearLayout addrContainer, logoutParent, questionParent, userAgreementParent, aboutUsParent, couponsParent, versionParent, callParent;
    LinearLayout banlanceParent;
    LogoutDialog logoutDialog;
    TextView versionText;
    TextView mobileText;
    CallHotlineDialog callHotlineDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are looked up and listeners set only the first time; later calls return the cached
        // content view.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_mine, container, false));

            addrContainer = (LinearLayout) getContentView().findViewById(R.id.ll_addr_manage);
            logoutParent = (LinearLayout) getContentView().findViewById(R.id.ll_logout);
            versionText = (TextView) getContentView().findViewById(R.id.text_version);
            // The version name is read only once, when the view is built.
            versionText.setText("当前版本号：" + VersionUtil.getAppVersionName(getActivity()));

            versionParent = (LinearLayout) getContentView().findViewById(R.id.ll_version);
            versionParent.setOnClickListener(this);

            logoutParent.setOnClickListener(this);
            addrContainer.setOnClickListener(this);

            mobileText = (TextView) getContentView().findViewById(R.id.text_user);

            questionParent = (LinearLayout) getContentView().findViewById(R.id.ll_question);
            questionParent.setOnClickListener(this);

            userAgreementParent = (LinearLayout) getContentView().findViewById(R.id.ll_user_agreement);
            userAgreementParent.setOnClickListener(this);

            aboutUsParent = (LinearLayout) getContentView().findViewById(R.id.ll_about_us);

            couponsParent = (LinearLayout) getContentView().findViewById(R.id.ll_user_coupon);

            callParent = (LinearLayout) getContentView().findViewById(R.id.ll_call_hotline);
            callParent.setOnClickListener(this);
            couponsParent.setOnClickListener(this);

            banlanceParent = (LinearLayout) getContentView().findViewById(R.id.ll_banlance);
            banlanceParent.setOnClickListener(this);

            aboutUsParent.setOnClickListener(this);
        }

        // This runs on every onCreateView, so the mobile number is refreshed each time the view is
        // returned; with no current user the text is left unchanged.
        if (UserInfo.getInstance(getActivity()).getCurrentUser() != null) {
            mobileText.setText(UserInfo.getInstance(getActivity()).getCurrentUser().getMobile());
        }
        return getContentView();

    }

    @Override
    public void onClick(View v) {
        if (v == addrContainer) {
            Intent intent = new Intent(getActivity(), AddrActivity.class);
            startActivity(intent);
        } else if (v == logoutParent) {
            // A new dialog is built on each tap; registering this fragment as the OK listener
            // routes confirmation to logoutOkClicked.
            logoutDialog = new LogoutDialog(getActivity()).builder();
            logoutDialog.setOkLinstener(this);
            logoutDialog.show();
        } else if (v == questionParent) {
            // The three web rows differ only in the "url" and "title" extras passed to
            // WebActivity.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", Config.Request.problems);
            intent.putExtra("title", "常见问题");
            startActivity(intent);
        } else if (v == userAgreementParent) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", Config.Request.agreement);
            intent.putExtra("title", "用户协议");

            startActivity(intent);
        } else if (v == aboutUsParent) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", Config.Request.about);
            intent.putExtra("title", "关于我们");

            startActivity(intent);
        } else if (v == couponsParent) {
            // The coupon, balance and version rows only show a fixed reminder toast; nothing is
            // loaded.
            OperationToast.showOperationResult(getActivity(), "暂无优惠券", R.mipmap.reminder_icon);
        } else if (v == banlanceParent) {
            OperationToast.showOperationResult(getActivity(), "没有余额", R.mipmap.reminder_icon);
        } else if (v == versionParent) {
            OperationToast.showOperationResult(getActivity(), "已经是最新版本", R.mipmap.reminder_icon);
        } else if (v == callParent) {
            // A fresh hotline dialog is built on each tap, just like the logout dialog.
            callHotlineDialog = new CallHotlineDialog(getActivity()).builder();
            callHotlineDialog.show();
        }
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // MainActivity.onNewIntent sends this broadcast; the number is only updated when a
            // user is logged in.
            if (UserInfo.getInstance(getActivity()).getCurrentUser() != null) {
                mobileText.setText(UserInfo.getInstance(getActivity()).getCurrentUser().getMobile());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once here and unregistered in onDestroy, so this also receives while the
        // fragment is stopped.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(Config.FILTER_REFRESH_TABS));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver stays live from creation to
        // destruction, including while the view is gone.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void logoutOkClicked() {
        // The user is cleared before the dialog closes and the host switches tabs.
        UserInfo.getInstance(getActivity()).setEmptyUser();
        logoutDialog.cancel();
        // The cast requires this fragment to be hosted by MainActivity; any other host would throw
        // ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.setHomeTabHost();
    }
}
