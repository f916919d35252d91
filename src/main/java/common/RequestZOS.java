/*
 * Hands protobuf requests to one shared socket client and issues a time-based id for each request.
 * The client is created on the first getInstance call. setUrl and close use that static client, so
 * getInstance must run before them.
 */
package common;

import com.google.protobuf.Message;

import common.netty.client.ZocPreSocketClient;
import common.netty.rpc.RpcObservable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class RequestZOS {

    public static final int timeOut = 30;
    private static ZocPreSocketClient zpsc = null;
    private static RequestZOS instance = null;

    public static RequestZOS getInstance() {
        if (instance == null) {
            instance = new RequestZOS();
            RpcObservable observable = new RpcObservable();
            // The URL is read once at creation; later changes go through setUrl.
            zpsc = new ZocPreSocketClient(ConfigUtil.zos_ibs_url, timeOut, observable);
        }
        return instance;
    }

    public void setUrl(String url) {
        zpsc.setUrl(url);
    }

    public void close() {
        zpsc.close();
    }

    public String getSerialID() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Fourteen timestamp digits followed by five random digits, 19 characters in all.
        return format.format(new Date()) + getRandomNumbers(5);
    }


    /**
     * 获取指定位数的随机数
     *
     * @param length 位数
     * @return 返回的数字
     */
    private String getRandomNumbers(int length) {
        if (length <= 0) {
            return "";
        }
        Random random = new Random();
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < length; i++) {
            string.append(random.nextInt(10));
        }
        return string.toString();
    }

    public String request(Message message, final RpcObservable.MessageCallback lsn, String serviceName, String function) {
        final String taskid = getSerialID();

        // The task id goes back to the caller only; the client receives just the message,
        // callback, service name and function name.
        zpsc.request(message, lsn, serviceName, function);
        return taskid;
    }


}
