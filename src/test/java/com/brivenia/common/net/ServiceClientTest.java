/*
 * Calls UserAppService.getPersonalCenterInfo against the stub server that ServerTest starts, and
 * checks what the caller's SocketCallBack receives. It covers a stale token with a right or a
 * wrong stored password, an address where nothing listens, and an absent network. Each call's
 * outcome is folded into one string in an AtomicReference. The test runs the main looper until
 * that string is set.
 */
package com.brivenia.common.net;

import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.ServerTest;

import common.RequestZOS;

import info.sep.modules.app.user.entity.UserApp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The service clients' own paths: the 5004 re-login, an unreachable server, and no network. */
public class ServiceClientTest extends ServerTest {

    /**
     * Folds the three callback kinds into one comparable string: a reply becomes the student's
     * name, an error gets the "error: " prefix and a system message gets "system: ".
     */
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
        // Ten rounds in a single run take the tenth call past nine expiries, so a re-login count
        // that kept growing across calls would surface in a late round.
        for (int expiry = 1; expiry <= 10; expiry++) {
            AtomicReference<String> answer = new AtomicReference<>();
            UserAppService.getInstance().getPersonalCenterInfo(app(), "stale", into(answer));
            waitUntil(() -> answer.get() != null);
            assertEquals("expiry " + expiry, "李华", answer.get());
        }
    }

    @Test
    public void aStaleTokenWhoseReLoginFailsIsAnsweredWithItsErrorEvenPastNineTimes() throws Exception {
        Tools.savePreferences(app(), "CONFIG_ACCOUNT", "2016003");
        Tools.savePreferences(app(), "CONFIG_PASSWORD", CryptUtil.MD5("wrong"));
        try {
            for (int expiry = 1; expiry <= 10; expiry++) {
                AtomicReference<String> answer = new AtomicReference<>();
                UserAppService.getInstance().getPersonalCenterInfo(app(), "stale", into(answer));
                waitUntil(() -> answer.get() != null);
                assertEquals("expiry " + expiry, "error: 登录已失效，请重新登录", answer.get());
            }
        } finally {
            // the count of re-logins in a row is the app's own, kept for its whole run
            Field count = BaseService.class.getDeclaredField("requestCount");
            count.setAccessible(true);
            // Zeroing the count in finally keeps this test's failed re-logins from affecting later
            // tests in the same run.
            count.setInt(null, 0);
        }
    }

    @Test
    public void anUnreachableServerIsReportedToTheCaller() throws Exception {
        // The existing connection is closed first, so the call must connect to the address set
        // next.
        RequestZOS.getInstance().close();
        // Binding port 0 yields a free port. Closing the socket at the end of the try leaves that
        // port with nothing listening, so the connect is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            RequestZOS.getInstance().setUrl("ws://127.0.0.1:" + closed.getLocalPort() + "/websocket");
        }
        try {
            AtomicReference<String> answer = new AtomicReference<>();
            UserAppService.getInstance().getPersonalCenterInfo(app(), "any", into(answer));
            waitUntil(() -> answer.get() != null);
            assertEquals("error: 网络错误！", answer.get());
        } finally {
            // Points the client back at the stub server so later tests reach it.
            RequestZOS.getInstance().setUrl("ws://" + server.rpcAddress() + "/websocket");
        }
    }

    @Test
    public void withoutNetworkTheCallerIsToldAtOnce() {
        // A null NetworkInfo means no active network, and the service is expected to answer
        // through callBackError.
        network(null);
        AtomicReference<String> answer = new AtomicReference<>();
        UserAppService.getInstance().getPersonalCenterInfo(app(), "any", into(answer));
        waitUntil(() -> answer.get() != null);
        assertEquals("error: 无网络连接，请检查网络后重试", answer.get());
    }
}
