/*
 * Launcher activity: onCreate reads a JSON settings asset and hands it to the ad module, and once
 * the SDK reports its init result it asks ULAdvManager to show the splash unit. The jump to the
 * game activity named in the settings goes through calcCanJump. That is called on a splash skip,
 * or when focus returns after being lost while canAutoJump is set. The static splashActivity lets
 * these static callers reach the live launcher, and finish clears it so that later calls do
 * nothing.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.module.sdk.ULAdvXiaomi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The launcher: reads the settings, has the ad SDK initialised, shows the splash ad over itself
 * and opens the game activity once the ad is over.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    private static final String SETTINGS = "norrovia_config.json";

    public static ULSplashActivity splashActivity;
    private static boolean canAutoJump;
    private boolean lostFocus;
    private String gameActivity;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        splashActivity = this;
        // The flag is reset on each launch, because the static outlives any earlier launcher
        // instance.
        canAutoJump = false;
        JsonObject settings = readSettings();
        gameActivity = settings.getString("gameActivity", null);
        ULAdvXiaomi.initModule(settings, new Runnable() {
            @Override
            public void run() {
                ULAdvManager.showAdv(ULAdvXiaomi.getSplashAdvKey(), new JsonObject());
            }
        });
    }

    private JsonObject readSettings() {
        try (Reader reader = new InputStreamReader(getAssets().open(SETTINGS), "UTF-8")) {
            return Json.parse(reader).asObject();
        } catch (IOException e) {
            // A missing or unreadable asset stops the launch with an unchecked exception.
            throw new IllegalStateException("cannot read " + SETTINGS, e);
        }
    }

    public static void setCanAutoJump(boolean pCanAutoJump) {
        canAutoJump = pCanAutoJump;
    }

    public static boolean hasFocus() {
        return splashActivity != null && splashActivity.hasWindowFocus();
    }

    public static void calcCanJump(boolean pCanJump) {
        if (pCanJump && splashActivity != null) {
            splashActivity.jump();
        }
    }

    /** Focus back, e.g. from a click target: move on once the ad allows it. */
    @Override
    public void onWindowFocusChanged(boolean pHasFocus) {
        super.onWindowFocusChanged(pHasFocus);
        if (!pHasFocus) {
            lostFocus = true;
        } else if (lostFocus && canAutoJump) {
            calcCanJump(true);
        }
    }

    private void jump() {
        ULLog.i(TAG, "jump:" + gameActivity);
        startActivity(new Intent().setClassName(this, gameActivity));
        finish();
    }

    @Override
    public void finish() {
        // Only the current instance clears the static, so an older launcher that finishes late
        // does not wipe a newer one.
        if (splashActivity == this) {
            splashActivity = null;
        }
        super.finish();
    }
}
