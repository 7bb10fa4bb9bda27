/*
 * Posts through JsonVolley with the JVM's HTTP proxy pointed at a local port, so the outcome
 * depends only on what listens there. The handler copies each message it gets on the main looper.
 * post waits for the first message and checks that the dialog is shown during the request and
 * dismissed afterwards.
 */
package com.fenteza.wash.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenteza.wash.data.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** JsonVolley's branches that the login screen's tests don't reach: a network error and an unreadable answer. */
@RunWith(RobolectricTestRunner.class)
public class JsonVolleyTest {

    final List<Message> got = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy, because the looper recycles the original once
            // handleMessage returns.
            got.add(Message.obtain(msg));
        }
    };

    Message post(int proxyPort, Dialog dialog) throws Exception {
        got.clear();
        // Every plain HTTP request, whatever host its URL names, goes to this local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxyPort);
        // The two ints are the what values checked below: 2 arrives on a network error and 1 with
        // the unreadable answer.
        JsonVolley volley = new JsonVolley(dialog.getContext(), 1, 2);
        volley.addParams("mobile", "13800138000");
        volley.requestPost("http://wx.laundry.example/any", dialog, handler, "");
        assertTrue(dialog.isShowing());
        TestSupport.idleUntil(() -> !got.isEmpty());
        assertFalse(dialog.isShowing());
        return got.get(0);
    }

    @Test
    public void networkErrorSendsFailWhatAndAnUnreadableAnswerIsAFailureWithoutMessage() throws Exception {
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        int nobody;
        // Binding port 0 and closing the socket at once gives a free port with nothing listening,
        // so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            nobody = s.getLocalPort();
        }
        assertEquals(2, post(nobody, dialog).what);

        // Answers every path with 200 and an HTML body, which is not the JSON that JsonVolley
        // parses.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] page = "<html>busy</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        html.start();
        try {
            Message msg = post(html.getAddress().getPort(), dialog);
            assertEquals(1, msg.what);
            // The failure is reported through arg1 on what 1, and obj stays null.
            assertEquals(NetParams.RESPONCE_UNNORAML, msg.arg1);
            assertNull(msg.obj);
        } finally {
            html.stop(0);
        }
    }
}
