/*
 * Keeps the game activity in a static field for the ad units, and forwards the activity's create,
 * version and destroy calls to every unit registered with ULAdvManager.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvManager;

/**
 * Joins the game activity's life-cycle to the ad units.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void onMainActivityCreate(Activity pActivity) {
        gameActivity = pActivity;
        ULAdvManager.receiveMainActivityCreate();
    }

    public static void setVersion(String pVersion) {
        ULLog.i(TAG, "setVersion:" + pVersion);
        ULAdvManager.receiveSetVersion();
    }

    public static void onMainActivityDestroy() {
        // Units are disposed before the field is cleared, so getGameActivity still returns the
        // activity while they tear down.
        ULAdvManager.onDisposeModule();
        gameActivity = null;
    }
}
