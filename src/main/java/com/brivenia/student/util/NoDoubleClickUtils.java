/*
 * Tells whether a click comes within 300 ms of the previous one; the timestamp is static, so every
 * listener that calls this shares one window.
 */
package com.brivenia.student.util;

public class NoDoubleClickUtils {

    private static long lastClickTime = 0;

    private  static final int SPACE_TIME = 300;

    public synchronized static boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // The check is inclusive: clicks at 1000 and 1300 ms count as a double click, while 1000
        // and 1301 ms do not. An ignored click still moves lastClickTime forward.
        if (timeD <= SPACE_TIME) {
            isDoubleClick = true;
        }
        lastClickTime = currentTime;
        return isDoubleClick;
    }
}
