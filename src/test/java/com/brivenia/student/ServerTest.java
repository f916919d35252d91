package com.brivenia.student;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brivenia.student.activity.LoginActivity;
import com.brivenia.student.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.common.netty.client.WebSocketClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once, on free ports, and points the app's first address at it before the
 * app reads it; each test starts from the seed's state. Helpers drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final StubServer server = startServer();
    private static long lastClick;

    private static StubServer startServer() {
        try {
            StubServer stub = new StubServer(Paths.get("stubs/server/seed.txt"));
            stub.start(0, 0);
            System.setProperty("zos.url", "ws://" + stub.rpcAddress() + "/websocket");
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServer() throws Exception {
        // a WebSocket connect an earlier test's MainActivity began would bind its connection to
        // the old state, or (WebSocketClient keeps one handshaker) spoil this test's connect
        waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(WebSocketClient.class.getName() + "$")
                        || frame.getClassName().startsWith(MainActivity.class.getName() + "$")));
        server.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a user does: the app drops a click within 300 ms of the one before. */
    public static void click(View view) {
        pace(view::performClick);
    }

    /** Taps a row of a list once that row holds data (a pull-to-refresh header is row 0). */
    public static void tapRow(ListView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position
                && list.getAdapter().getItemViewType(position) >= 0);
        pace(() -> list.performItemClick(list.getAdapter().getView(position, null, list), position, 0));
    }

    private static void pace(Runnable tap) {
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        tap.run();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextStarted() {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Takes the network away (null), so each request fails at once, or gives back the one saved; the one it replaces. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(info);
        return before;
    }

    /** Pulls the list up once with no network, so the request fails at once, then again with it. */
    public static void pullUpFailingOnce(PullToRefreshListView view) {
        NetworkInfo online = network(null);
        pull(view, true);
        network(online);
        pull(view, true);
    }

    /** Waits for a toast with that text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The intent ChooseSchoolActivity opens LoginActivity with, for the seed's first school. */
    public static Intent loginIntent() {
        return new Intent(app(), LoginActivity.class).putExtra("CONFIG_SCHOOL_URL", server.rpcAddress())
                .putExtra("CONFIG_SCHOOL_URL_LONG", server.wsAddress()).putExtra("CONFIG_SCHOOL_NAME", "东华示例大学")
                .putExtra("CONFIG_SCHOOL_LOGO", "").putExtra("CONFIG_SCHOOL_ID", "1");
    }

    /**
     * In the picker dialog on top: taps each item (one a wheel, left to right; an item may wait
     * for its wheel to load), then confirms.
     */
    public static void pick(String... items) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String item : items) {
            waitUntil(() -> find(dialog.getWindow().getDecorView(), item) != null);
            find(dialog.getWindow().getDecorView(), item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root showing that text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in through LoginActivity (password 123456); the screen it opens next. */
    public static Intent login(String account) {
        LoginActivity screen = start(LoginActivity.class, loginIntent());
        type(screen, R.id.edit_account, account);
        type(screen, R.id.edit_password, "123456");
        click(screen.findViewById(R.id.btn_login));
        return nextStarted();
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list inside the screen's pull-to-refresh list (R.id.listview). */
    public static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
    }

    public static ListView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The text of each data row of a list (its header and footer rows left out), as the adapter draws it now. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until the list has exactly as many data rows as texts, row i showing texts[i]. */
    public static void waitForRows(ListView list, String... texts) {
        waitUntil(() -> {
            List<String> rows = rows(list);
            if (rows.size() != texts.length) {
                return false;
            }
            for (int i = 0; i < texts.length; i++) {
                if (!rows.get(i).contains(texts[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The texts of the visible TextViews under view, joined by "|". */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Pulls the list down (reload) or up (next page) as a finished drag does: the screen's refresh
     * listener runs, if the list's mode allows that pull.
     */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean up) {
        PullToRefreshBase.Mode mode = list.getMode();
        assertTrue("pull not allowed", up ? mode.showFooterLoadingLayout() : mode.showHeaderLoadingLayout());
        try {
            java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
            if (up) {
                listener.onPullUpToRefresh(list);
            } else {
                listener.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
