package com.android.id.impl;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the phone system's ID provider (part of the device, not rebuilt): every ID it
 * gives is the device's Settings.Secure ANDROID_ID.
 */
public class IdProviderImpl {
    public String getUDID(Context pContext) {
        return androidId(pContext);
    }

    public String getOAID(Context pContext) {
        return androidId(pContext);
    }

    public String getVAID(Context pContext) {
        return androidId(pContext);
    }

    public String getAAID(Context pContext) {
        return androidId(pContext);
    }

    private static String androidId(Context pContext) {
        return Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
