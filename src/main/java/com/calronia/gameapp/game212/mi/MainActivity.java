/*
 * Game activity: on create it hands itself to NorroViaManager and then reports the build version,
 * which fans out to every ad unit. On destroy it lets the units dispose before the activity goes.
 */
package com.calronia.gameapp.game212.mi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;

/**
 * The game activity; the empty FrameLayout stands in for the game's view.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(new FrameLayout(this));
        NorroViaManager.onMainActivityCreate(this);
        NorroViaManager.setVersion(BuildConfig.VERSION_NAME);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.onMainActivityDestroy();
        super.onDestroy();
    }
}
