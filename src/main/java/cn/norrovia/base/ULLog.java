/*
 * Passes tag and message straight to android.util.Log at info or error level.
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {
    public static void i(String pTag, String pMsg) {
        Log.i(pTag, pMsg);
    }

    public static void e(String pTag, String pMsg) {
        Log.e(pTag, pMsg);
    }
}
