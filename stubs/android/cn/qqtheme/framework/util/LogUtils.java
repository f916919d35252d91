// Stand-in for AndroidPicker's LogUtils: verbose logs tagged with the caller's class name.
package cn.qqtheme.framework.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void verbose(Object caller, String message) {
        Log.v(caller.getClass().getSimpleName(), message);
    }
}
