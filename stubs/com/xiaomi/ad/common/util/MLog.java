package com.xiaomi.ad.common.util;

import android.util.Log;

/** Stand-in for the ad SDK's logger (an ad service, not rebuilt): to android.util.Log. */
public class MLog {
    public static void e(String pTag, String pMsg, Throwable pThrowable) {
        Log.e(pTag, pMsg, pThrowable);
    }
}
