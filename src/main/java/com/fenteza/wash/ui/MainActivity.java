/*
 * Hosts the bottom tabs in a MyTabHost whose fragments fill R.id.real_content_frame, with one tab
 * per BottomBar value. Switching to the order, message or mine tab without a current user opens
 * LoginActivity for a result, and a RESULT_OK return sends the host back to tab 0. A new intent
 * carrying do_order_succ shows a success toast and selects the order tab. Every new intent also
 * broadcasts Config.FILTER_REFRESH_TABS, which the tab fragments listen for.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.data.BottomBar;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.view.MyTabHost;
import com.fenteza.wash.view.OperationToast;

public class MainActivity extends BaseActivity {

    @Bind(R.id.tab_host)
    MyTabHost tabHost;

    /**
     * TAB_ORDER also serves as a 1-based tab position: onNewIntent selects index TAB_ORDER - 1 =
     * 1, the second tab added.
     */
    private final int TAB_ORDER = 2;
    private final int TAB_MESSAGE = 3;
    private final int TAB_MINE = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initTabHost();

    }
    private void initTabHost(){
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_content_frame);
        // LinearLayout.setShowDividers exists only from API 11.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Tabs are added in BottomBar declaration order, so index 0 is the first value, the tab
        // that setHomeTabHost and onActivityResult return to.
        for(BottomBar mainTab: BottomBar.values()){
            // The tab tag is the localized tab name. onTabChanged compares it against
            // R.string.tab_order, tab_message and tab_mine, so the login check only fires when
            // those resources equal the BottomBar names.
            TabHost.TabSpec tab = tabHost.newTabSpec(getString(mainTab.getResName()));
            View indicator = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.tab_indicator, null);
            TextView title = (TextView) indicator.findViewById(R.id.tab_title);

            Drawable drawable = getResources().getDrawable(mainTab.getResIcon());
            title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            title.setText(getString(mainTab.getResName()));

            tab.setIndicator(indicator);
            tabHost.addTab(tab, mainTab.getClz(), null);
        }


        // Tabs other than home require a logged-in user
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The listener does not cancel the switch: the chosen tab still shows while
                // LoginActivity opens on top.
                if(s.equals(getString(R.string.tab_order))){
                    if(UserInfo.getInstance(MainActivity.this).getCurrentUser() == null) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, TAB_ORDER);
                    }
                }else if(s.equals(getString(R.string.tab_message))){
                    if(UserInfo.getInstance(MainActivity.this).getCurrentUser() == null) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, TAB_ORDER);
                    }
                }else if(s.equals(getString(R.string.tab_mine))){
                    if(UserInfo.getInstance(MainActivity.this).getCurrentUser() == null) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, TAB_ORDER);
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to false, so an ordinary re-launch only triggers the refresh
        // broadcast below.
        boolean doOrderSucc = intent.getBooleanExtra("do_order_succ", false);
        if(doOrderSucc){
            OperationToast.showOperationResult(this, "下单成功,即将有工作人员和你联系", R.mipmap.success_icon);
            tabHost.setCurrentTab(TAB_ORDER-1);
        }
        sendBroadcast(new Intent(Config.FILTER_REFRESH_TABS));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the three login request codes with RESULT_OK switches to tab 0; any other result
        // leaves the current tab selected.
        if(resultCode == RESULT_OK && (requestCode == TAB_MINE || requestCode == TAB_ORDER || requestCode == TAB_MESSAGE)){
            tabHost.setCurrentTab(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MineFragment calls this after logout to show tab 0.
     */
    public void setHomeTabHost(){
        tabHost.setCurrentTab(0);
    }
}
