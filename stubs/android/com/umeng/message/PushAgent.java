// Stand-in for Umeng push's PushAgent: no push service is contacted and no notification is shown;
// register hands back a device token made once on this device.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final String deviceToken = UUID.randomUUID().toString();
    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
