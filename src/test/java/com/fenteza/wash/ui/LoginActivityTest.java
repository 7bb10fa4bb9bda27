/*
 * Runs the login screen against a separate server process started from stubs/YzlServer.java on a
 * free local port, reached over https through the JVM's proxy properties. The process prints a
 * READY line once it is listening and an SMS line for each code it issues. A reader thread turns
 * these lines into a latch and into the sms map that getCode waits on. Before each test, a SunJSSE
 * socket factory that trusts the keystore the process wrote is installed. The tests cover
 * logged-out tabs routing to login, the code button's checks and lock, login with wrong and right
 * codes, the just_finish extra, and logout.
 */
package com.fenteza.wash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.data.UserInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login through the server stand-in (stubs/YzlServer.java), reached over https as the app's host via
 * the JVM's proxy. The JDK's own TLS carries it: with Robolectric's Conscrypt provider in front, the
 * JDK's TLS classes fail to start.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    /**
     * Shared by every test in the class: the process, its port as a string for the proxy property,
     * and the PKCS12 file the process writes its certificate into.
     */
    static Process server;
    static String port;
    static File keystore;
    /** Codes the stand-in "sent by SMS", by mobile. */
    static final Map<String, String> sms = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket is closed straight away so the
        // launched process can bind that same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = "" + s.getLocalPort();
        }
        keystore = File.createTempFile("yzl", ".p12");
        // The java launcher compiles and runs a single .java source file directly. Redirecting
        // stderr into stdout puts all output on the one stream the reader thread parses.
        server = new ProcessBuilder("java", "stubs/YzlServer.java", port, keystore.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        CountDownLatch ready = new CountDownLatch(1);
        // Reads until the process closes its output; lines split on single spaces, so an SMS line
        // carries the mobile in the second word and the code in the third. Any exception ends the
        // loop quietly.
        new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    String[] w = line.split(" ");
                    if (w[0].equals("READY")) ready.countDown();
                    if (w[0].equals("SMS")) sms.put(w[1], w[2]);
                }
            } catch (Exception ignored) {
            }
        }).start();
        // The whole class fails if no READY line arrives within 60 seconds.
        assertTrue("stand-in not ready", ready.await(60, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Points the JVM's https proxy at the stand-in and trusts its certificate, as README's run does
     * with javax.net.ssl.trustStore. Done per test, once the host has taken Conscrypt away.
     */
    @Before
    public void useStandIn() throws Exception {
        // These are JVM-wide properties, so every https request made in this JVM goes through the
        // local port for the rest of the run.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            trusted.load(in, "changeit".toCharArray());
        }
        // The trust store holds only what the process wrote, so only its certificate validates.
        // Passing null key managers means the client presents no certificate of its own.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Clicks the last view showing this text (the layout's buttons have no ids). */
    static void click(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the string, so several views can
        // match; the last one in traversal order is clicked. No match at all throws on the index.
        views.get(views.size() - 1).performClick();
    }

    /** Types the number, asks for a code and returns the code the stand-in issued once the countdown shows. */
    static String getCode(LoginActivity a, String mobile) throws Exception {
        // Dropping any earlier code first means the wait below can only succeed on a code issued
        // for this request.
        sms.remove(mobile);
        a.accountEdit.setText(mobile);
        a.getCodeText.performClick();
        // Besides the code arriving, the countdown must read 60s or 59s, which shows the lock has
        // started; 59s allows for one tick passing while idling.
        TestSupport.idleUntil(() -> sms.containsKey(mobile) && a.countText.getText().toString().matches("60s|59s"));
        return sms.get(mobile);
    }

    @Test
    public void loggedOutOrderMessageAndMineTabsOpenLoginAndBackReturnsHome() {
        TestSupport.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs 1 to 3 each send a logged-out user to login. Tab 3 leaves with the back key and the
        // others with the on-screen back text, so both exits are covered.
        for (int tab = 1; tab <= 3; tab++) {
            main.tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            TestSupport.idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
            if (tab == 3) login.onBackPressed(); else click(login, "返回");
            assertTrue(login.isFinishing());
            // The login result is fed back to MainActivity's pending request by hand; after that
            // it must be showing tab 0 again.
            shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            assertEquals(0, main.tabHost.getCurrentTab());
        }
    }

    @Test
    public void getCodeChecksTheNumberThenLocksAndCountsDownUntilZero() throws Exception {
        TestSupport.logout();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No number and then a ten-digit number: each click is refused with its own toast before
        // any request is made.
        a.getCodeText.performClick();
        assertEquals(a.getString(R.string.hint_no_phonenum), TestSupport.toastText());
        a.accountEdit.setText("1380013800");
        a.getCodeText.performClick();
        assertEquals(a.getString(R.string.illegal_phonenum), TestSupport.toastText());

        assertNotNull(getCode(a, "13800138001"));
        assertEquals(a.getString(R.string.get_code_succ_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(a.accountEdit.isEnabled());
        assertFalse(a.getCodeText.isEnabled());

        // The tick the timer sends at 0.
        a.handler.obtainMessage(5, 0, 0).sendToTarget();
        TestSupport.idle();
        assertTrue(a.accountEdit.isEnabled());
        assertTrue(a.getCodeText.isEnabled());
        assertEquals(View.VISIBLE, a.getCodeText.getVisibility());
    }

    @Test
    public void loginRefusesEmptyAndWrongInputThenStoresTheUserAndMineShowsIt() throws Exception {
        TestSupport.logout();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        TestSupport.idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, started).setup();
        LoginActivity a = lc.get();
        // With no number typed, login gives the same no-number toast as the code button.
        click(a, "登录");
        assertEquals(a.getString(R.string.hint_no_phonenum), TestSupport.toastText());
        String code = getCode(a, "13900139000");
        click(a, "登录");
        assertEquals(a.getString(R.string.tips_edit_code), TestSupport.toastText());
        // A seven-digit code that differs from the issued one goes to the server, which rejects
        // it. The wait polls until the error toast shows, and no user may be stored.
        a.codesEdit.setText("1234567");
        click(a, "登录");
        TestSupport.idleUntil(() -> "验证码错误".equals(TestSupport.toastText()));
        assertNull(UserInfo.getInstance(a).getCurrentUser());

        a.codesEdit.setText(code);
        click(a, "登录");
        TestSupport.idleUntil(a::isFinishing);
        // Login finishes the screen once the server accepts the code. Taking the controller
        // through pause, stop and destroy runs the rest of its lifecycle before the toast and the
        // stored user are read.
        lc.pause().stop().destroy();
        assertEquals("登陆成功", TestSupport.toastText());
        assertEquals("13900139000", UserInfo.getInstance(a).getCurrentUser().getMobile());
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Both steps are replayed by hand: first the result for the original request, then the new
        // intent the login screen started. Together they must leave MainActivity on tab 3 with the
        // Mine fragment showing the mobile.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        mc.newIntent(back);
        TestSupport.idle();
        assertEquals(3, main.tabHost.getCurrentTab());
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_mine));
        assertEquals("13900139000", mine.mobileText.getText().toString());

        // With just_finish, at launch or in a new intent, the login screen only closes.
        for (boolean atLaunch : new boolean[]{true, false}) {
            // With atLaunch the extra is in the starting intent; otherwise the screen is built
            // without it and receives it later through newIntent. Either way the user is stored
            // and no MainActivity intent is started.
            Intent flag = new Intent().putExtra("just_finish", true);
            lc = atLaunch ? Robolectric.buildActivity(LoginActivity.class, flag).setup()
                    : Robolectric.buildActivity(LoginActivity.class).setup().newIntent(flag);
            LoginActivity b = lc.get();
            b.codesEdit.setText(getCode(b, "13600136000"));
            click(b, "登录");
            TestSupport.idleUntil(b::isFinishing);
            lc.pause().stop().destroy();
            assertEquals("13600136000", UserInfo.getInstance(b).getCurrentUser().getMobile());
            assertNull(shadowOf(b).getNextStartedActivity());
        }
    }

    @Test
    public void logoutFromMineAsksThenClearsTheUserAndShowsHome() {
        TestSupport.login("13700137000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        TestSupport.idle();
        // Cancel in the confirm dialog must keep the user. The second try confirms, which clears
        // the user, closes the dialog and returns to tab 0.
        main.findViewById(R.id.ll_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertNotNull(UserInfo.getInstance(main).getCurrentUser());

        main.findViewById(R.id.ll_logout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertNull(UserInfo.getInstance(main).getCurrentUser());
        assertEquals(0, main.tabHost.getCurrentTab());
    }
}
