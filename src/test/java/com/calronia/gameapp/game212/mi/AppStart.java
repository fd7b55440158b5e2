/*
 * Runs the app's start once, with the log on standard output. The listener set here replaces
 * AppRun's and prints each game message. The launcher runs, the splash times out at 3000 ms, the
 * game activity is built, and one template ad is shown.
 */
package com.calronia.gameapp.game212.mi;

import cn.norrovia.base.adv.AppRun;
import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start, as the README runs it: `mvn test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppRun app = new AppRun();
        ULAdvManager.setAdvListener(new ULAdvManager.ULAdvListener() {
            @Override
            public void onAdvMessage(String pEvent, JsonObject pData) {
                System.out.println("game <- " + pEvent + " " + pData);
            }
        });
        app.launch();
        AppRun.idle(3000);
        app.startedActivity();
        AppRun.idle(0);
        ULAdvManager.showAdv(AppRun.TEMPLATE_KEY, new JsonObject().add("scene", "start"));
        AppRun.idle(0);
    }
}
