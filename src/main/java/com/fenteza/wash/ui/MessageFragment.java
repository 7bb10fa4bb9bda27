/*
 * Shows two child tabs, order messages and activity messages, inside R.id.frame_tab_content;
 * tapping either header text switches between them. onCreate must run first, because it sets fm to
 * the child fragment manager that onCreateView and toggle use. It also registers a receiver for
 * Config.FILTER_REFRESH_TABS that refreshes the order tab. toggle detaches the visible tab and
 * attaches or adds the other, keeping currentFragment and the selected header in step.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;

public class MessageFragment extends BaseFragment implements View.OnClickListener{
    TextView orderTabText, activityTabText, centerText;
    FragmentManager fm;
    OrderMessageTab orderMessageTab;
    ActivityMessageTab activityMessageTab;
    /**
     * Holds the child tab that is showing; toggle compares it with the target and skips the
     * transaction when they are the same.
     */
    BaseFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built once; later calls skip this setup and return the cached view, so
        // children are not added twice.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_message, container, false));


            orderTabText = (TextView) getContentView().findViewById(R.id.text_tab_order);
            activityTabText = (TextView) getContentView().findViewById(R.id.text_tab_activity);

            orderTabText.setOnClickListener(this);
            activityTabText.setOnClickListener(this);

            // After a restore fm already holds the child tabs, found again by their tags.
            orderMessageTab = (OrderMessageTab) fm.findFragmentByTag("order");
            activityMessageTab = (ActivityMessageTab) fm.findFragmentByTag("activity");
            if (orderMessageTab == null) {
                orderMessageTab = new OrderMessageTab();
                fm.beginTransaction().add(R.id.frame_tab_content, orderMessageTab, "order").commitAllowingStateLoss();
            }
            // The order tab starts as the current one; if a restored activity tab is still
            // attached, toggle below switches to it.
            currentFragment = orderMessageTab;
            orderTabText.setSelected(true);
            if (activityMessageTab != null && !activityMessageTab.isDetached()) {
                // With currentFragment set to the order tab, toggle detaches it and attaches the
                // activity tab, so the restored selection is shown again.
                toggle(activityTabText);
            }
        }

        return getContentView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getChildFragmentManager();
        // Registered once here and unregistered in onDestroy, so this also receives while the
        // fragment is stopped.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(Config.FILTER_REFRESH_TABS));
    }

    private void toggle(TextView tabText) {
        if (tabText == orderTabText) {
            // Detaching rather than removing keeps the fragment instance and its tag in fm, so it
            // can be attached again later.
            if(currentFragment != orderMessageTab) {
                FragmentTransaction ft = fm.beginTransaction();
                if (activityMessageTab != null) {
                    ft.detach(activityMessageTab);
                }
                if(orderMessageTab != null){
                    ft.attach(orderMessageTab);
                }
                // commitAllowingStateLoss lets the switch run even after state has been saved, at
                // the cost of that switch being lost on a restore.
                ft.commitAllowingStateLoss();
                orderTabText.setSelected(true);
                activityTabText.setSelected(false);
                currentFragment = orderMessageTab;
            }
        } else if (tabText == activityTabText) {
            if(currentFragment != activityMessageTab) {
                FragmentTransaction ft = fm.beginTransaction();
                if (orderMessageTab != null) {
                    ft.detach(orderMessageTab);
                }

                // The activity tab is created lazily on first selection
                if(activityMessageTab != null){
                    ft.attach(activityMessageTab);
                }else{
                    activityMessageTab = new ActivityMessageTab();
                    // The "activity" tag is what onCreateView looks up to find this tab after a
                    // restore.
                    ft.add(R.id.frame_tab_content, activityMessageTab, "activity");
                }
                ft.commitAllowingStateLoss();
                orderTabText.setSelected(false);
                activityTabText.setSelected(true);
                currentFragment = activityMessageTab;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreateView.
        if (v == activityTabText) {
            toggle(activityTabText);
        } else if (v == orderTabText) {
            toggle(orderTabText);
        }
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the order tab is refreshed; the field stays null until onCreateView has found
            // or created it.
            if(orderMessageTab != null) {
                orderMessageTab.refresh();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
