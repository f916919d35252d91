/*
 * Answers whether a network is usable by asking BaseService.isNetworkAvailable with the given
 * context.
 */
package com.brivenia.common.util;

import android.content.Context;

import com.brivenia.common.net.BaseService;

public class NetWorkUtils {
    public static boolean isNetworkConnected(Context context) {
        return BaseService.isNetworkAvailable(context);
    }
}
