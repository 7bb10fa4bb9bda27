/*
 * Exercises the Mine tab, tab 3 of a logged-in MainActivity. mineTab logs in, builds the activity,
 * selects the tab and returns the fragment's root view, keeping the activity so started intents
 * can be read. One test checks the user and version text, the rows that only toast, and the
 * hotline dialog: cancel starts nothing and ok starts a dial intent. The other opens each web row
 * in WebActivity and checks its title, the loaded URL and the back button.
 */
package com.fenteza.wash.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    MainActivity activity;

    View mineTab() {
        TestSupport.login("13800138000");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.tab_mine)).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserAndVersionRowsToastAndHotlineDials() {
        View mine = mineTab();
        assertEquals("13800138000", text(mine, R.id.text_user));
        assertEquals("当前版本号：1.0.0", text(mine, R.id.text_version));
        // Parallel arrays: clicking rows[i] must show toasts[i].
        int[] rows = {R.id.ll_user_coupon, R.id.ll_banlance, R.id.ll_version};
        String[] toasts = {"暂无优惠券", "没有余额", "已经是最新版本"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(toasts[i], TestSupport.toastText());
        }

        mine.findViewById(R.id.ll_call_hotline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.text_dialog_msg).contains("4000000000"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must close the dialog without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        mine.findViewById(R.id.ll_call_hotline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses a tel: URI built from the service_phone resource; ACTION_DIAL opens
        // the dialer without placing the call.
        assertEquals("tel:" + activity.getString(R.string.service_phone), dial.getDataString());
    }

    @Test
    public void webRowsOpenTheirPageWithTitleAndBackCloses() {
        View mine = mineTab();
        int[] rows = {R.id.ll_question, R.id.ll_user_agreement, R.id.ll_about_us};
        String[] titles = {"常见问题", "用户协议", "关于我们"};
        String[] urls = {Config.Request.problems, Config.Request.agreement, Config.Request.about};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The captured intent is replayed into a real WebActivity; the WebView shadow records
            // the URL passed to loadUrl, which must match the Config constant for that row.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(titles[i], text(web.getWindow().getDecorView(), R.id.text_title));
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            web.findViewById(R.id.text_back).performClick();
            assertTrue(web.isFinishing());
        }
    }
}
