package com.fenteza.wash.data;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteza.wash.R;
import com.fenteza.wash.model.User;
import com.fenteza.wash.util.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the login state, the last OperationToast's text, and waiting on the main
 * looper for work that other threads (AsyncTask, Volley) hand back to it.
 */
public class TestSupport {

    /**
     * UserInfo keeps one instance for the process; this binds it to the current test's application,
     * logged out.
     */
    public static void logout() {
        UserInfo.instance = null;
        UserInfo.getInstance(RuntimeEnvironment.getApplication()).setEmptyUser();
    }

    public static void login(String mobile) {
        logout();
        UserInfo.getInstance(RuntimeEnvironment.getApplication())
                .setCurrentUser((User) JsonParser.jsonToObject("{\"mobile\":\"" + mobile + "\"}", User.class));
    }

    /** The text of the latest toast, an OperationToast's or a plain one's. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.text_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is queued on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
