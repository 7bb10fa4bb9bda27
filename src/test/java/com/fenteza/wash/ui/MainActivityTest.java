/*
 * Checks MainActivity's tab host against the BottomBar enum with a user logged in. The tab count
 * must equal the enum's size. The tab at each enum ordinal must show that entry's title. Clicking
 * it must select that tab and add a fragment of the entry's class, tagged with the same title.
 */
package com.fenteza.wash.ui;

import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.BottomBar;
import com.fenteza.wash.data.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheHomeTabWithTheFourTabsInBottomBarOrder() {
        TestSupport.login("13800138000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.tabHost.getCurrentTab());

        TabWidget tabs = activity.tabHost.getTabWidget();
        assertEquals(BottomBar.values().length, tabs.getTabCount());
        for (BottomBar bar : BottomBar.values()) {
            // The tab index is the enum ordinal, so the enum's declaration order is the bottom
            // bar's order.
            TextView title = (TextView) tabs.getChildTabViewAt(bar.ordinal()).findViewById(R.id.tab_title);
            String name = activity.getString(bar.getResName());
            assertEquals(name, title.getText().toString());
            title.performClick();
            // Idling runs the pending fragment transaction, so findFragmentByTag can see the
            // fragment the click added.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(bar.ordinal(), activity.tabHost.getCurrentTab());
            assertTrue(bar.getClz().isInstance(activity.getSupportFragmentManager().findFragmentByTag(name)));
        }
        // Logged in, no tab sends the user to the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
