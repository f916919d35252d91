/*
 * Application subclass that sets up process-wide services at start: image loading with memory and
 * disk caches, the X5 web environment, push registration with a notification click handler, and
 * the ActiveAndroid database. It keeps the application context and the login token in static
 * fields, read through getContext and getmToken, so other classes can reach them without an
 * Activity. initWebSocketClient connects only when a school URL is stored under
 * CONFIG_SCHOOL_URL_LONG. It reuses one shared client, and it sends token authentication whenever
 * that client notifies its observer with 1 and a token is set.
 */
package com.brivenia.student;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.activity.LaunchActivity;
import com.brivenia.student.activity.MainActivity;
import com.brivenia.student.db.SchoolMessage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import info.sep.common.netty.client.WebSocketClient;
import info.sep.common.netty.rpc.RpcSingleton;

import java.util.Observable;
import java.util.Observer;

public class MyApplication extends Application {

    /**
     * Login token, empty until setToken is called; the socket observer authenticates only when it
     * is non-empty.
     */
    private static String mToken = "";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getContext already works inside the push callbacks registered below.
        mContext = getApplicationContext();
        // Default display options: cache in memory and on disk, scale exactly to the view, and
        // show the launcher icon while loading, on failure and for an empty URI.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher).build();
        // NORM_PRIORITY is 5, so loader threads run at 3. Only one size of each image stays in
        // memory, disk file names are MD5 hashes, and the most recently queued task runs first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The loader must be initialised before any display call elsewhere in the app uses it.
        ImageLoader.getInstance().init(config);

        QbSdk.initX5Environment(this, null);

        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setDisplayNotificationNumber(0);
        // Notifications are shown even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Saves the token under CONFIG_DEVICETOKEN; the failure callback does nothing, so
                // any previously saved value stays.
                Tools.savePreferences(MyApplication.getContext(), "CONFIG_DEVICETOKEN", deviceToken);
                MyLog.e("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        //点击消息栏或者通知栏的消息 会走这个方法
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                MyLog.e("dealWithCustomAction");
                // The value of the message extra is passed on unchanged to whichever activity is
                // opened.
                String message = uMessage.extra.get("message");
                MyLog.e("message", message);
                Activity activity = ActivityManager.getActivityManager().getTopActivity();
                Intent intent = null;
                // A top activity means the app is already running, so MainActivity opens directly;
                // otherwise LaunchActivity starts it. Both receive the message.
                if (activity != null) {
                    intent = new Intent(MyApplication.getContext(), MainActivity.class);
                } else {
                    intent = new Intent(MyApplication.getContext(), LaunchActivity.class);
                }
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                intent.putExtras(bundle);
                MyApplication.this.startActivity(intent);
            }
        };
        //使用自定义的NotificationHandler
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // The database file is un2co_student.db, and SchoolMessage is the only model class
        // registered with it.
        Configuration dbConfiguration = new Configuration.Builder(this)
                .setDatabaseName("un2co_student.db")
                .setModelClasses(SchoolMessage.class).create();
        ActiveAndroid.initialize(dbConfiguration);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid database opened in onCreate.
        ActiveAndroid.dispose();
    }

    /**
     * Created on the first call that finds a URL, then reused, so the observer below is attached
     * only once.
     */
    private WebSocketClient mWebSocketClient = null;
    public void initWebSocketClient() {
        String url = Tools.getPreferences(this, "CONFIG_SCHOOL_URL_LONG");
        if (!TextUtils.isEmpty(url)) {
            WebSocketClient.URL = "ws://" + url + "/websocket";
            // A later call only reconnects the existing client.
            if (mWebSocketClient != null) {
                mWebSocketClient.doConnect();
            } else {
                mWebSocketClient = RpcSingleton.msg.getWebSocketClient();
                mWebSocketClient.addObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // The notification argument must be a non-null Integer, because it is
                        // unboxed to int here.
                        int param = (int) arg;
                        // Only the value 1 triggers authentication; all other values are ignored.
                        if (param == 1) {
                            //登录
                            if (!TextUtils.isEmpty(getmToken())) {
                                UserAppService.getInstance().tokenAuth(getContext(), getmToken(), null);
                            }
                        }
                    }
                });
                mWebSocketClient.doConnect();
            }
        }
    }

    /**
     * Holds the application context, not an Activity, so it lives as long as the process; it is
     * null until onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static Context getContext(){
        return mContext;
    }

    public static String getmToken() {
        return mToken;
    }

    /**
     * Null is accepted: TextUtils.isEmpty treats it as empty, so the observer then skips
     * authentication.
     */
    public static void setToken(String mToken) {
        MyApplication.mToken = mToken;
    }
}
