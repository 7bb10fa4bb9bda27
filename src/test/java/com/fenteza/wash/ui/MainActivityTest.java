package com.fenteza.wash.ui;

import android.os.Looper;

import com.fenteza.wash.data.BottomBar;
import com.fenteza.wash.data.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheHomeTabWithTheFourTabsInBottomBarOrder() {
        TestSupport.login("13800138000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.tabHost.getCurrentTab());

        // Robolectric's TabHost keeps the tabs itself; choosing each by index shows its order.
        for (BottomBar bar : BottomBar.values()) {
            activity.tabHost.setCurrentTab(bar.ordinal());
            shadowOf(Looper.getMainLooper()).idle();
            String tag = activity.getString(bar.getResName());
            assertEquals(tag, activity.tabHost.getCurrentTabTag());
            assertTrue(bar.getClz().isInstance(activity.getSupportFragmentManager().findFragmentByTag(tag)));
        }
        // Logged in, no tab sends the user to the login screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
