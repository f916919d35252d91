/*
 * Static helpers shared by the screens: short toasts, a private "config" preferences store read
 * and written by string or int key, the app's own version, checks on dates, emails and digits,
 * input filters, screen size and hiding the keyboard. Each method takes the Context it needs. The
 * only shared objects are the compiled email pattern and the space filter, and neither holds
 * per-call state.
 */
package com.brivenia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Pattern;

public class Tools {
    /**
     * Every key in the app is stored in this one file, so values LoginActivity saves are the ones
     * LaunchActivity reads back.
     */
    private static final String PREFERENCES = "config";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        // commit writes to disk before it returns, and its true/false result is not checked.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * The stored text, or "" when nothing is stored under key.
     */
    public static String getPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    /**
     * The stored number, or 0 when nothing is stored under key.
     */
    public static int getIntPreferences(Context context, String key) {
        // A stored 0 and a missing key both read as 0.
        return preferences(context).getInt(key, 0);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any failure, including the checked NameNotFoundException, is rethrown unchecked so
            // callers need no try block.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * Dates as the pickers give them ("2016-9" or "2016-9-1"): true when end comes after start.
     */
    public static boolean checkDate(String start, String end) {
        String[] a = start.split("-");
        String[] b = end.split("-");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            // Parts are compared as numbers, so "2016-9" comes before "2016-10" even though "9"
            // sorts after "10" as text. A part that is not a number throws NumberFormatException.
            int diff = Integer.parseInt(a[i].trim()) - Integer.parseInt(b[i].trim());
            if (diff != 0) {
                return diff < 0;
            }
        }
        // Only as many parts as the shorter date has are compared, so equal dates, and "2016-9"
        // against "2016-9-1", both give false.
        return false;
    }

    /**
     * A duration in seconds as "m分s秒".
     */
    public static String formatDuration(int seconds) {
        // Example: 125 becomes "2分5秒".
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    public static boolean isEmail(String text) {
        return EMAIL.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        // At least one ASCII digit is required, so "" and text with a sign or a decimal point give
        // false.
        return text.matches("[0-9]+");
    }

    /**
     * Keeps spaces out, and the text to at most max characters.
     */
    public static InputFilter[] getFilter(int max) {
        // Filters run in array order, so the length limit counts the text after its spaces are
        // removed.
        return new InputFilter[]{NO_SPACE, new InputFilter.LengthFilter(max)};
    }

    public static InputFilter[] getFilter() {
        return new InputFilter[]{NO_SPACE};
    }

    private static final InputFilter NO_SPACE = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            // Returning null keeps the input as typed. Otherwise the same text goes in without
            // spaces, so pasting "a b" inserts "ab".
            return text.contains(" ") ? text.replace(" ", "") : null;
        }
    };

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static void inputMethodHide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that view is attached to; flag 0 sets no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
