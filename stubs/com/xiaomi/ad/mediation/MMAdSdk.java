package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's start-up (an ad service, not rebuilt): init succeeds for a non-empty
 * app id, and the result comes on the main looper.
 */
public class MMAdSdk {
    public interface InitListener {
        void onInit(boolean pSuccess);
    }

    public static void init(String pAppId, final InitListener pListener) {
        final boolean success = pAppId != null && !pAppId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pListener.onInit(success);
            }
        });
    }
}
