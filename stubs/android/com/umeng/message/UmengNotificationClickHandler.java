// Stand-in for Umeng push's notification click handler: what the app does when a pushed
// notification with a custom action is tapped.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {
    public abstract void dealWithCustomAction(Context context, UMessage message);
}
