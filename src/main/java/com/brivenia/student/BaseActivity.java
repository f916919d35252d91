package com.brivenia.student;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivenia.common.util.ActivityManager;

/**
 * Base of the screens: each is kept on the ActivityManager from onCreate to onDestroy.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
