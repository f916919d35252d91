/*
 * Drives account features through real screens against the stub server. It covers update offers
 * from MeMoreActivity and from MainActivity's delayed check, changing the password and its field
 * checks, logging out, being logged out by a second login, notification extras choosing
 * MainActivity's tab, and the first back press. Server data is set through server.state() before
 * acting. Results are read from dialogs, toasts, started intents, stored preferences and the
 * stub's state. MainActivity instances built through main are kept and destroyed after each test.
 */
package com.brivenia.student.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.ChooseSchoolActivity;
import com.brivenia.student.activity.LoginActivity;
import com.brivenia.student.activity.MainActivity;
import com.brivenia.student.activity.tabme.MeMessageActivity;
import com.brivenia.student.activity.tabme.MeMoreActivity;
import com.brivenia.student.activity.tabme.More_ChangePasswordActivity;

import info.sep.modules.app.user.entity.UserApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Row;
import stubserver.StubError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 12 and 40: update check, exit, log out, forced log-out, notification routing, change password. */
public class AccountTest extends ServerTest {
    /**
     * Holds the controller of every MainActivity that main builds, so destroyMains can take each
     * through destroy.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** MainActivity stays registered (EventBus, notice listener) until destroyed. */
    @After
    public void destroyMains() {
        // Destroying the activities unregisters them, so a later test's events do not reach an
        // earlier test's activity.
        for (ActivityController<MainActivity> main : mains) {
            main.destroy();
        }
    }

    private MainActivity main(Intent intent) {
        // setup takes the activity through create, start and resume, so its registrations and
        // delayed checks begin at this point.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(main);
        return main.get();
    }

    private MainActivity main() {
        return main(new Intent(app(), MainActivity.class));
    }

    private static Row version() {
        // The first row of the stub's version table. Tests set its columns with with(...) before
        // the app asks for the version.
        return server.state().rows("version").get(0);
    }

    /** The dialog shown last, once one shows and every reply asked for before has been handled. */
    private static Dialog shownDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Draining after a dialog first shows lets any reply still in flight open its own dialog.
        // The dialog returned is then the last one rather than an early one.
        drainReplies();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until every reply asked for before over the RPC link has been handled. */
    private static void drainReplies() {
        AtomicBoolean done = new AtomicBoolean();
        // Any service call would serve. Only the success callback sets done, so a failing call
        // makes waitUntil time out instead of passing silently.
        UserAppService.getInstance().getAppVersion(app(), new SocketCallBack<UserApp.VersionInfo>() {
            public void callBack(UserApp.VersionInfo msg) {
                done.set(true);
            }

            public void callBackError(String msg) {
            }

            public void callSystem(String msg) {
            }
        });
        waitUntil(done::get);
    }

    /** Logs in through LoginActivity with that password. */
    private static void login(String account, String password) {
        // Unlike ServerTest.login, this waits for no next screen, so a login that only shows a
        // toast can be tested.
        LoginActivity screen = start(LoginActivity.class, loginIntent());
        type(screen, R.id.edit_account, account);
        type(screen, R.id.edit_password, password);
        click(screen.findViewById(R.id.btn_login));
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterIsRememberedUntilAsked() {
        version().with("code", 2).with("name", "1.1").with("content", "修复问题");
        login("2016001");
        main();
        MeMoreActivity more = start(MeMoreActivity.class);
        Dialog offer = shownDialog();
        assertEquals("1.1", ((TextView) offer.findViewById(R.id.dialog_message1)).getText().toString());
        assertEquals("12.5M", ((TextView) offer.findViewById(R.id.dialog_message2)).getText().toString());
        assertEquals("修复问题", ((TextView) offer.findViewById(R.id.dialog_message3)).getText().toString());

        // Accepting the offer starts an ACTION_VIEW intent for the APK under the stub's files
        // path.
        click(offer.findViewById(R.id.btn_ok));
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://" + server.wsAddress() + "/files/app/student.apk", download.getDataString());

        TextView later = (TextView) offer.findViewById(R.id.btn_cancel);
        assertEquals("稍后再说", later.getText().toString());
        // Choosing later closes the dialog and stores the offered code 2 under
        // CONFIG_APP_VERSION_CODE, which the next quiet check compares against.
        click(later);
        assertFalse(offer.isShowing());
        assertEquals(2, Tools.getIntPreferences(app(), "CONFIG_APP_VERSION_CODE"));

        // the quiet check of a new start skips the stored version
        main();
        // 1100 ms of looper time passes MainActivity's one-second delay, so its quiet check has
        // been sent before the drain.
        idleFor(1100);
        drainReplies();
        // assertSame shows that no new dialog appeared, because the latest dialog is still the
        // offer dismissed earlier.
        assertSame(offer, ShadowDialog.getLatestDialog());

        // asked from More, it is offered again
        click(more.findViewById(R.id.layout_update));
        assertEquals("1.1", ((TextView) shownDialog().findViewById(R.id.dialog_message1)).getText().toString());
    }

    @Test
    public void aForcedOrFarNewerVersionOffersOnlyExit() {
        // force set to 1 makes the update mandatory, so the cancel button shows the exit text
        // instead of the later text.
        version().with("code", 2).with("force", 1);
        login("2016001");
        main();
        MeMoreActivity more = start(MeMoreActivity.class);
        Dialog forced = shownDialog();
        assertEquals("退出", ((TextView) forced.findViewById(R.id.btn_cancel)).getText().toString());

        // two versions ahead is forced though the server marks it optional
        version().with("code", 3).with("force", 0);
        click(more.findViewById(R.id.layout_update));
        // The first dialog stays the latest until the new check answers, so this waits for a
        // different dialog before reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != forced);
        assertEquals("退出", ((TextView) shownDialog().findViewById(R.id.btn_cancel)).getText().toString());
    }

    @Test
    public void anAskedCheckWithNothingNewerSaysSo() {
        login("2016001");
        main();
        MeMoreActivity more = start(MeMoreActivity.class);
        // Lets the quiet check's delay pass and its reply arrive before asserting that no dialog
        // was shown.
        idleFor(1100);
        drainReplies();
        // the quiet check shows nothing when nothing is newer
        assertNull(ShadowDialog.getLatestDialog());
        // A check asked for from More shows a dialog even when nothing is newer, titled with the
        // no-new-version text.
        click(more.findViewById(R.id.layout_update));
        assertEquals("未发现新版本", ((TextView) shownDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void aChangedPasswordHoldsForTheNextLogin() {
        login("2016001");
        MeMoreActivity more = start(MeMoreActivity.class);
        click(more.findViewById(R.id.layout_change_password));
        // The screen is built from the intent More started, so it opens exactly as the app opened
        // it.
        More_ChangePasswordActivity screen = start(More_ChangePasswordActivity.class, nextStarted());
        type(screen, R.id.edit_old_password, "123456");
        type(screen, R.id.edit_new_password, "abcdef");
        type(screen, R.id.edit_re_password, "abcdef");
        click(screen.findViewById(R.id.btn_change_password));
        // A successful change returns the app to school choice, finishes both screens and clears
        // the stored account.
        waitForToast("密码修改成功！");
        assertEquals(ChooseSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing() && more.isFinishing());
        assertEquals("", Tools.getPreferences(app(), "CONFIG_ACCOUNT"));
        // The stub now holds the MD5 of the new password for account 1.
        assertEquals(CryptUtil.MD5("abcdef"), server.state().find("account", 1).s("password"));

        // The old password is now refused with a toast, and the new one leads to MainActivity.
        login("2016001", "123456");
        waitForToast("账号或密码错误");
        login("2016001", "abcdef");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordChecksTheFieldsThenTheOldPassword() {
        login("2016001");
        More_ChangePasswordActivity screen = start(More_ChangePasswordActivity.class);
        type(screen, R.id.edit_old_password, "123456");
        type(screen, R.id.edit_new_password, "abcdef");
        // The confirmation field is still empty, so the empty-input toast comes before any length
        // check.
        click(screen.findViewById(R.id.btn_change_password));
        waitForToast("输入为空！");
        // 17 characters, one more than the 16 the length message allows.
        type(screen, R.id.edit_re_password, "abcdefghijklmnopq");
        type(screen, R.id.edit_new_password, "abcdefghijklmnopq");
        click(screen.findViewById(R.id.btn_change_password));
        waitForToast("密码为6到16位");
        // 16 characters passes the length check, so the differing confirmation is reported next.
        type(screen, R.id.edit_new_password, "abcdefghijklmnop");
        type(screen, R.id.edit_re_password, "abcdefghijklmnoq");
        click(screen.findViewById(R.id.btn_change_password));
        waitForToast("确认密码不一致！");
        // the length is checked before the confirmation
        type(screen, R.id.edit_new_password, "abcde");
        click(screen.findViewById(R.id.btn_change_password));
        waitForToast("密码为6到16位");
        type(screen, R.id.edit_new_password, "abcdefghijklmnop");
        // With valid new fields the request reaches the stub, which rejects the wrong old
        // password. The screen stays open and the stored hash is unchanged.
        type(screen, R.id.edit_old_password, "654321");
        type(screen, R.id.edit_re_password, "abcdefghijklmnop");
        click(screen.findViewById(R.id.btn_change_password));
        waitForToast("原密码错误");
        assertFalse(screen.isFinishing());
        assertEquals(CryptUtil.MD5("123456"), server.state().find("account", 1).s("password"));
    }

    @Test
    public void logOutForgetsTheAccountAndEndsTheToken() {
        login("2016001");
        // The session token is read before logging out, so the stub can later be asked whether
        // that token still exists.
        String token = MyApplication.getmToken();
        MeMoreActivity more = start(MeMoreActivity.class);
        click(more.findViewById(R.id.layout_logout));
        assertEquals(ChooseSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertEquals("", Tools.getPreferences(app(), "CONFIG_ACCOUNT"));
        assertEquals("", Tools.getPreferences(app(), "CONFIG_PASSWORD"));
        assertEquals("", Tools.getPreferences(app(), "CONFIG_SCHOOL_URL"));
        // The server-side session may end after the screen change, so this polls rather than
        // checking once.
        waitUntil(() -> !loggedIn(token));
    }

    private static boolean loggedIn(String token) {
        // The stub's state is read under the server's lock, as the session check below also does.
        // account throws StubError for an unknown token, which this reads as logged out.
        synchronized (server) {
            try {
                server.state().account(token);
                return true;
            } catch (StubError e) {
                return false;
            }
        }
    }

    @Test
    public void aLoginElsewhereLogsTheRunningAppOut() {
        login("2016001");
        main();
        // Waits until MainActivity's connection has registered a session, so the second login has
        // a running session to displace.
        waitUntil(() -> {
            synchronized (server) {
                return !server.state().allSessions().isEmpty();
            }
        });
        // A second login of the same account, made through the service rather than the UI. Its
        // callbacks are left empty because only the running app's reaction is checked.
        UserAppService.getInstance().accountLogin(app(), "2016001", CryptUtil.MD5("123456"), "", new SocketCallBack<UserApp.StudentInfo>() {
            public void callBack(UserApp.StudentInfo msg) {
            }

            public void callBackError(String msg) {
            }

            public void callSystem(String msg) {
            }
        });
        waitForToast("账号在其他设备登录");
        assertEquals(ChooseSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Being logged out from elsewhere also clears the in-memory token and the stored account.
        assertEquals("", MyApplication.getmToken());
        assertEquals("", Tools.getPreferences(app(), "CONFIG_ACCOUNT"));
    }

    @Test
    public void aNotificationOpensItsTabOrTheSchoolMessages() {
        login("2016001");
        // The message extra picks the target: "1" the invitation tab, "2" the zhaopinhui tab, "0"
        // MeMessageActivity. The tab checks idle 1100 ms first, because the switch follows
        // MainActivity's one-second delay.
        TabHost tabs = (TabHost) main(new Intent(app(), MainActivity.class).putExtra("message", "1")).findViewById(R.id.tabhost);
        idleFor(1100);
        assertEquals("invitation", tabs.getCurrentTabTag());

        tabs = (TabHost) main(new Intent(app(), MainActivity.class).putExtra("message", "2")).findViewById(R.id.tabhost);
        idleFor(1100);
        assertEquals("zhaopinhui", tabs.getCurrentTabTag());

        main(new Intent(app(), MainActivity.class).putExtra("message", "0"));
        assertEquals(MeMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFirstBackAsksForASecond() {
        login("2016001");
        MainActivity main = main();
        // The first back press is consumed (onKeyDown returns true) and only shows a prompt, so
        // the activity is not finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitForToast("再按一次退出程序");
        assertFalse(main.isFinishing());
    }

    /** Lets the main looper's clock run on (MainActivity's checks start 1 s after it opens). */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
