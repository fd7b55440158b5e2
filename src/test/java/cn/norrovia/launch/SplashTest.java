/*
 * Robolectric tests of the launcher and splash unit together. Each test builds an AppRun and
 * launches the app, then advances the main looper and checks the events the game hears and whether
 * MainActivity was started. They cover the ad timing out, the skip button, an SDK error, a failed
 * init, and clicks with and without the click target holding focus.
 */
package cn.norrovia.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import cn.norrovia.base.adv.AppRun;
import cn.norrovia.base.adv.ULAdvManager;

import com.calronia.gameapp.game212.mi.MainActivity;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String SPLASH_KEY = "ULAdvXiaomiSplash_b8f1a2c3d4e5f60718293a4b5c6d7e8f";

    private void assertGameStarted(AppRun pApp) throws Exception {
        // A started MainActivity together with a cleared static shows that the launcher jumped and
        // finished.
        assertTrue(pApp.startedActivity().get() instanceof MainActivity);
        assertNull(ULSplashActivity.splashActivity);
    }

    @Test
    public void startShowsSplashThenGameOnDismiss() throws Exception {
        AppRun app = new AppRun();
        app.launch();
        assertEquals(1, app.count("show " + SPLASH_KEY));
        // The splash closes itself at 3000 ms: nothing has started at 2990, and the close and the
        // jump come within the next 10.
        AppRun.idle(2990);
        assertNull(app.startedActivity());
        AppRun.idle(10);
        assertEquals(1, app.count("close " + SPLASH_KEY));
        assertGameStarted(app);

        // Released: a late show reports nothing and starts nothing.
        ULAdvManager.showAdv(SPLASH_KEY, new JsonObject());
        AppRun.idle(5000);
        assertEquals(1, app.count("show " + SPLASH_KEY));
        assertEquals(0, app.count("skip"));
        assertNull(app.startedActivity());
    }

    @Test
    public void skipMovesOnAtOnce() throws Exception {
        AppRun app = new AppRun();
        Activity splash = app.launch().get();
        // Child 1 of the ad's container acts as the skip button: one click closes the ad and jumps
        // without waiting.
        AppRun.lastContent(splash).getChildAt(1).performClick();
        assertEquals(1, app.count("close " + SPLASH_KEY));
        assertGameStarted(app);
    }

    @Test
    public void adErrorRemovesItsContainerAndMovesOn() throws Exception {
        AppRun app = new AppRun();
        Activity splash = app.launch().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // With an empty splashCodeId the load fails. The test expects the failed unit's container
        // to be removed, leaving one child in content.
        app.initModule("{\"appId\":\"t\",\"splashCodeId\":\"\",\"templateCodeIds\":[]}", true);
        assertEquals(1, app.count("requestFailed ULAdvXiaomiSplash_ "));
        assertEquals(1, app.count("skip ULAdvXiaomiSplash_ "));
        assertEquals(1, content.getChildCount());
        assertGameStarted(app);
    }

    @Test
    public void sdkNotInitialisedSkipsAndMovesOn() throws Exception {
        AppRun app = new AppRun();
        app.launch();
        // The test expects an empty appId to fail init, and the show to be skipped with the
        // message named below.
        app.initModule("{\"appId\":\"\",\"splashCodeId\":\"x\",\"templateCodeIds\":[]}", true);
        assertTrue(app.messages.contains("skip ULAdvXiaomiSplash_x sdk未初始化，或初始化失败"));
        assertGameStarted(app);
    }

    @Test
    public void clickHoldsTheJumpForOneSecondAfterDismiss() throws Exception {
        AppRun app = new AppRun();
        Activity splash = app.launch().get();
        AppRun.lastContent(splash).getChildAt(0).performClick();
        // Two clicks on child 0 are reported as a single click.
        AppRun.lastContent(splash).getChildAt(0).performClick();
        assertEquals(1, app.count("click " + SPLASH_KEY));
        AppRun.idle(3000);
        assertEquals(1, app.count("close " + SPLASH_KEY));
        // After a click, the jump waits 1000 ms past the close at 3000: nothing has started at
        // 3990, and the game starts at 4000.
        AppRun.idle(990);
        assertNull(app.startedActivity());
        AppRun.idle(10);
        assertGameStarted(app);
    }

    @Test
    public void clickTargetOpenAtDismissMovesOnWhenFocusIsBack() throws Exception {
        AppRun app = new AppRun();
        ActivityController<? extends Activity> splash = app.launch();
        AppRun.lastContent(splash.get()).getChildAt(0).performClick();
        // Focus lost after the click, as when a click target opens, holds the jump past the close
        // until onWindowFocusChanged sees focus return.
        splash.windowFocusChanged(false);
        AppRun.idle(5000);
        assertEquals(1, app.count("close " + SPLASH_KEY));
        assertNull(app.startedActivity());
        splash.windowFocusChanged(true);
        assertGameStarted(app);
    }
}
