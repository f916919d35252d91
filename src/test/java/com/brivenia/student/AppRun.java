/*
 * Runs the app from LaunchActivity and follows the screens it opens. Each next screen is built
 * from the intent the previous one started, up to five screens. Each screen gets about two seconds
 * of looper time before its class name and visible text are printed. Nothing is asserted, so the
 * test reports what the app shows rather than checking it.
 */
package com.brivenia.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric at LaunchActivity and prints each screen it opens with the text
 * on it. Against the stub server given by -Dzos.url, else one it starts itself; -Daccount=2016001
 * starts with that account stored (password 123456), so the app logs in on its own.
 * Run: mvn -B test -Dtest=AppRun [-Dzos.url=ws://127.0.0.1:PORT/websocket] [-Daccount=2016001]
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        if (System.getProperty("zos.url") == null) {
            StubServer server = new StubServer(Paths.get("stubs/server/seed.txt"));
            // The URL is built from rpcAddress after start, so whatever port the stub server took
            // is the one used.
            server.start(0, 0);
            System.setProperty("zos.url", "ws://" + server.rpcAddress() + "/websocket");
        }
        String account = System.getProperty("account");
        if (account != null) {
            String url = System.getProperty("zos.url");
            Tools.savePreferences(RuntimeEnvironment.getApplication(), "CONFIG_SCHOOL_URL", url.substring(5, url.lastIndexOf('/')));
            Tools.savePreferences(RuntimeEnvironment.getApplication(), "CONFIG_ACCOUNT", account);
            // The password is stored as its MD5 hash, the same form the service tests store under
            // CONFIG_PASSWORD.
            Tools.savePreferences(RuntimeEnvironment.getApplication(), "CONFIG_PASSWORD", CryptUtil.MD5("123456"));
        }
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Stops early when a screen starts no next activity, because screen then becomes null.
        for (int i = 0; i < 5 && screen != null; i++) {
            // 100 rounds of 20 ms give about two seconds of looper time. The real 10 ms sleep lets
            // replies from background threads arrive and post back to the main looper.
            for (int t = 0; t < 100; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The class is loaded by name from the intent's component, and the intent is passed
            // along so its extras reach the new screen.
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static String texts(View view) {
        // A TextView gives its own text whatever its visibility. Other views pass on their
        // children's text only while visible, so hidden groups contribute nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
