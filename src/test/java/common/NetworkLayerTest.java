/*
 * Exercises the app's network layer directly, without screens, against the stub server. Requests
 * go through RequestZOS and are turned into blocking calls with a CompletableFuture. WebSocket
 * tests use the shared client from RpcSingleton, set its static URL and watch its state through
 * observers. Server-to-app calls are run through RequestHandlerRunnable on a Netty
 * EmbeddedChannel. Tests that change shared static state, such as listeners, observers and the
 * URL, undo the change in a finally block so later tests start from the stub server.
 */
package common;

import com.brivenia.common.net.AppStudentRpcServiceImpl;
import com.brivenia.common.net.AppStudentRpcServiceListener;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.net.WebSocketCallBack;
import com.brivenia.common.util.CryptUtil;
import com.brivenia.student.ServerTest;
import com.google.protobuf.Message;

import common.netty.rpc.PreRpc;

import info.sep.common.netty.client.WebSocketClient;
import info.sep.common.netty.rpc.RequestHandlerRunnable;
import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.common.netty.rpc.RpcSingleton;
import info.sep.modules.app.user.entity.UserActivate;
import info.sep.modules.app.user.entity.UserApp;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The network layer as the service clients use it, against the stub server. */
public class NetworkLayerTest extends ServerTest {

    private static PreRpc.RpcResponse call(String method, Message request) throws Exception {
        // Most calls go to UserAppService, so this overload fills in that service name.
        return call("UserAppService", method, request);
    }

    private static PreRpc.RpcResponse call(String service, String method, Message request) throws Exception {
        // The reply arrives through a callback; completing a future with it lets the test block
        // until then.
        CompletableFuture<PreRpc.RpcResponse> reply = new CompletableFuture<>();
        RequestZOS.getInstance().request(request, reply::complete, service, method);
        // The ten-second limit makes a lost reply fail the test with a TimeoutException instead of
        // hanging it.
        return reply.get(10, TimeUnit.SECONDS);
    }

    private static UserApp.StudentInfo login(String account, String password) throws Exception {
        // The password is sent as its MD5 hash through CryptUtil, the form this login request
        // carries.
        PreRpc.RpcResponse reply = call("accountLogin", UserApp.AccountLoginInfo.newBuilder().setAccount(account)
                .setPassword(CryptUtil.MD5(password)).setDeviceToken("device").setVersionName("1.0").build());
        // A refused login has an empty response, which protobuf parses into a default StudentInfo
        // rather than throwing.
        return UserApp.StudentInfo.parseFrom(reply.getResponse());
    }

    private static RpcCommonMsg.CommonToken token(String token) {
        return RpcCommonMsg.CommonToken.newBuilder().setToken(token).build();
    }

    @Test
    public void schoolListComesInPagesWithTheServersAddresses() throws Exception {
        // Pages are counted from 0; ten schools on page 0 and two on page 1 make twelve in all.
        UserApp.SchoolList page0 = UserApp.SchoolList.parseFrom(call("getSchoolList",
                UserApp.SchoolReqInfo.newBuilder().setPage(0).setPageSize(10).build()).getResponse());
        UserApp.SchoolList page1 = UserApp.SchoolList.parseFrom(call("getSchoolList",
                UserApp.SchoolReqInfo.newBuilder().setPage(1).setPageSize(10).build()).getResponse());
        assertEquals(10, page0.getSchoolListCount());
        assertEquals(2, page1.getSchoolListCount());
        assertEquals("云岭民族大学", page1.getSchoolList(1).getSchoolName());
        // The school entries carry the stub server's RPC and WebSocket addresses, which the app
        // uses to connect.
        assertEquals(server.rpcAddress(), page0.getSchoolList(0).getDomainName());
        assertEquals(server.wsAddress(), page0.getSchoolList(0).getDomainLong());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        UserApp.StudentInfo student = login("2016001", "123456");
        assertEquals("张明", student.getName());
        assertEquals(1, student.getIsActivate());
        assertTrue(student.getToken().length() > 0);

        PreRpc.RpcResponse wrong = call("accountLogin", UserApp.AccountLoginInfo.newBuilder().setAccount("2016001")
                .setPassword(CryptUtil.MD5("654321")).setDeviceToken("").setVersionName("1.0").build());
        // A refusal comes with an empty response body and the reason in the error message.
        assertTrue(wrong.getResponse().isEmpty());
        assertEquals("账号或密码错误", wrong.getErrorMessage());
    }

    @Test
    public void anUnknownTokenIsAnswered5004() throws Exception {
        // An unknown token is answered with error code 5004 instead of a response.
        assertEquals("5004", call("getPersonalCenterInfo", token("no-such-token")).getErrorCode());
        // a second login makes the first token unknown
        String first = login("2016001", "123456").getToken();
        login("2016001", "123456");
        assertEquals("5004", call("getPersonalCenterInfo", token(first)).getErrorCode());
    }

    @Test
    public void webSocketTokenAuthThenASecondLoginIsNoticed() throws Exception {
        UserApp.StudentInfo student = login("2016001", "123456");
        // Unlike the helpers, this test always sets the URL and connects.
        WebSocketClient.URL = "ws://" + server.wsAddress() + "/websocket";
        WebSocketClient client = RpcSingleton.msg.getWebSocketClient();
        client.doConnect();
        waitUntil(() -> client.getWebSocketClientState() == WebSocketClient.WebSocketClientState.HandshakeComplete);

        AtomicReference<RpcCommonMsg.CommonResult> auth = new AtomicReference<>();
        UserAppService.getInstance().tokenAuth(RuntimeEnvironment.getApplication(), student.getToken(),
                new WebSocketCallBack<RpcCommonMsg.CommonResult>() {
                    public void callBack(RpcCommonMsg.CommonResult msg) {
                        auth.set(msg);
                    }

                    public void callBackError(String msg) {
                    }

                    public void callSystem(String msg) {
                    }
                });
        // The callback runs on a network thread; the AtomicReference makes its result visible to
        // the test thread.
        waitUntil(() -> auth.get() != null);
        assertEquals("认证成功", auth.get().getMessage());

        AtomicInteger notices = new AtomicInteger();
        AppStudentRpcServiceListener listener = new AppStudentRpcServiceListener() {
            @Override
            public void offlineNotice() {
                notices.incrementAndGet();
            }
        };
        // The listener registry is static, so it is removed in finally; otherwise it would keep
        // counting notices in later tests.
        AppStudentRpcServiceImpl.addListener(listener);
        try {
            login("2016001", "123456");
            // A second login for the same account sends an offline notice to the first session,
            // and the test expects it exactly once.
            waitUntil(() -> notices.get() == 1);
        } finally {
            AppStudentRpcServiceImpl.removeListener(listener);
        }
    }

    /** tokenAuth over the app's WebSocket client; the answer, or "system: ..." for callSystem. */
    private static String tokenAuth(String token) {
        // Each of the three callbacks writes one distinct string, so the caller can assert which
        // path answered; the wait ends on the first of them.
        AtomicReference<String> answer = new AtomicReference<>();
        UserAppService.getInstance().tokenAuth(RuntimeEnvironment.getApplication(), token,
                new WebSocketCallBack<RpcCommonMsg.CommonResult>() {
                    public void callBack(RpcCommonMsg.CommonResult msg) {
                        answer.set(msg.getMessage());
                    }

                    public void callBackError(String msg) {
                        answer.set("error: " + msg);
                    }

                    public void callSystem(String msg) {
                        answer.set("system: " + msg);
                    }
                });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aDroppedWebSocketLinkFailsCallsAtOnceUntilItHasConnectedAgain() throws Exception {
        String token = login("2016001", "123456").getToken();
        WebSocketClient.URL = "ws://" + server.wsAddress() + "/websocket";
        WebSocketClient client = RpcSingleton.msg.getWebSocketClient();
        // The client is shared, so it connects only if an earlier test has not already completed
        // the handshake.
        if (client.getWebSocketClientState() != WebSocketClient.WebSocketClientState.HandshakeComplete) {
            client.doConnect();
            waitUntil(() -> client.getWebSocketClientState() == WebSocketClient.WebSocketClientState.HandshakeComplete);
        }
        assertEquals("认证成功", tokenAuth(token));

        AtomicBoolean dropped = new AtomicBoolean();
        // The observer receives the client's state as an int; 0 marks the drop, and compareAndSet
        // keeps the flag true once set, so later states cannot clear it.
        Observer observer = (o, arg) -> dropped.compareAndSet(false, (int) arg == 0);
        client.addObserver(observer);
        try {
            // Closing every session on the server side drops the app's link without the client
            // asking for it.
            server.state().allSessions().forEach(Channel::close);
            waitUntil(dropped::get);
            // While the link is down, the call is answered at once through callSystem instead of
            // being sent.
            assertEquals("system: 正在连接服务器，请稍后", tokenAuth(token));
            // doConnect is not called here, so the handshake must come from the client
            // reconnecting by itself.
            waitUntil(() -> client.getWebSocketClientState() == WebSocketClient.WebSocketClientState.HandshakeComplete);
            assertEquals("认证成功", tokenAuth(token));
        } finally {
            client.deleteObserver(observer);
        }
    }

    @Test
    public void anUnreachableWebSocketServerIsTriedAgain() throws Exception {
        WebSocketClient client = RpcSingleton.msg.getWebSocketClient();
        AtomicBoolean handshake = new AtomicBoolean();
        // Here a state of 1 marks a completed handshake.
        Observer observer = (o, arg) -> handshake.compareAndSet(false, (int) arg == 1);
        client.addObserver(observer);
        // Port 0 picks a free port, and the socket closes at the end of the try, so the URL names
        // a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            WebSocketClient.URL = "ws://127.0.0.1:" + closed.getLocalPort() + "/websocket";
        }
        try {
            client.doConnect();
            // the attempt reads the address at once and fails about a second later
            Thread.sleep(3000);
            // Switching the URL only after the first attempt has failed means a handshake can only
            // come from a later retry.
            WebSocketClient.URL = "ws://" + server.wsAddress() + "/websocket";
            waitUntil(handshake::get);
        } finally {
            // The static URL is restored even if the test fails, so later tests reach the stub
            // server.
            WebSocketClient.URL = "ws://" + server.wsAddress() + "/websocket";
            client.deleteObserver(observer);
        }
    }

    @Test
    public void aServerCallTheAppCannotRunIsAnsweredWithAnError() {
        // An EmbeddedChannel with a pass-through handler supplies a real pipeline context without
        // any network.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
        // This is the request type from the info.sep package, not the imported
        // common.netty.rpc.PreRpc; run is called directly, so the reply is written before it
        // returns.
        new RequestHandlerRunnable(channel.pipeline().firstContext(), info.sep.common.netty.rpc.PreRpc.RpcRequest.newBuilder()
                .setServiceName("AppStudentRpcService").setMethodName("noSuchNotice").setUuid("call-1").build()).run();
        // readOutbound takes the message the handler wrote to the channel.
        info.sep.common.netty.rpc.PreRpc.RpcResponse reply = channel.readOutbound();
        // The reply carries the request's uuid, so the caller can match it to its request.
        assertEquals("call-1", reply.getUuid());
        assertTrue(reply.getResponse().isEmpty());
        assertFalse(reply.getErrorMessage().isEmpty());
    }

    @Test
    public void activationIsStoredAndReadBack() throws Exception {
        String token = login("2016002", "123456").getToken();
        // The specialty list is requested for college 2, and two specialties come back.
        UserActivate.SpecialList specials = UserActivate.SpecialList.parseFrom(call("UserActivateService", "getSpecialList",
                UserActivate.SpecialReqInfo.newBuilder().setToken(token).setCollegeId(2).build()).getResponse());
        assertEquals(2, specials.getSpecialListCount());
        assertEquals("会计学", specials.getSpecialList(0).getName());

        call("UserActivateService", "updateBaseInfo", UserActivate.BaseInfo.newBuilder().setToken(token).setName("王芳").setSex("女")
                .setXueli("本科").setAcademy("经济管理学院").setSpecial("会计学").setNianji("2016级").setBanji("1班")
                .setPhone("13700000000").setEmail("wf@example.com").build());
        UserApp.StudentInfo saved = UserApp.StudentInfo.parseFrom(call("getPersonalCenterInfo", token(token)).getResponse());
        assertEquals("王芳", saved.getName());
        assertEquals("会计学", saved.getSpecial());
        // Saving the base info alone leaves isActivate at 0.
        assertEquals(0, saved.getIsActivate());

        call("UserActivateService", "updateWantInfo", UserActivate.WantInfo.newBuilder().setToken(token).setIndustry("银行")
                .setJobyname("柜员").setSalary("3000-5000").setWorkProvince("江苏省").setWorkCity("南京市")
                .setPeople("不限").setCompanytype("国有企业").setIssel("是").build());
        saved = UserApp.StudentInfo.parseFrom(call("getPersonalCenterInfo", token(token)).getResponse());
        // Saving the job preferences as well turns isActivate to 1.
        assertEquals(1, saved.getIsActivate());
    }
}
