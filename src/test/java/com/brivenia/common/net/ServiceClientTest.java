package com.brivenia.common.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.ServerTest;

import info.sep.modules.app.user.entity.UserApp;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The service clients' own paths: the 5004 re-login, and no network. */
public class ServiceClientTest extends ServerTest {

    private static SocketCallBack<UserApp.StudentInfo> into(AtomicReference<String> answer) {
        return new SocketCallBack<UserApp.StudentInfo>() {
            public void callBack(UserApp.StudentInfo msg) {
                answer.set(msg.getName());
            }

            public void callBackError(String msg) {
                answer.set("error: " + msg);
            }

            public void callSystem(String msg) {
                answer.set("system: " + msg);
            }
        };
    }

    @Test
    public void aStaleTokenIsAnsweredAfterLoggingInAgainEvenPastNineExpiriesInOneRun() {
        Tools.savePreferences(app(), "CONFIG_ACCOUNT", "2016003");
        Tools.savePreferences(app(), "CONFIG_PASSWORD", CryptUtil.MD5("123456"));
        for (int expiry = 1; expiry <= 10; expiry++) {
            AtomicReference<String> answer = new AtomicReference<>();
            UserAppService.getInstance().getPersonalCenterInfo(app(), "stale", into(answer));
            waitUntil(() -> answer.get() != null);
            assertEquals("expiry " + expiry, "李华", answer.get());
        }
    }

    @Test
    public void withoutNetworkTheCallerIsToldAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicReference<String> answer = new AtomicReference<>();
        UserAppService.getInstance().getPersonalCenterInfo(app(), "any", into(answer));
        waitUntil(() -> answer.get() != null);
        assertEquals("error: 无网络连接，请检查网络后重试", answer.get());
    }
}
