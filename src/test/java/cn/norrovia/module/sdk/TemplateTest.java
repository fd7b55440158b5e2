/*
 * Robolectric tests of the template unit inside the game activity. They cover the ad shown over a
 * dimmed, click-blocking overlay sized from the screen; the show, click and close reports; and the
 * preload after a close. They also cover skips for a missing or failed unit, the capped reloads
 * after load errors, and old ads destroyed when the game activity is recreated.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import cn.norrovia.base.adv.AppRun;
import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private static final String KEY = AppRun.TEMPLATE_KEY;

    private static int overlayColor(ViewGroup pOverlay) {
        return ((ColorDrawable) pOverlay.getBackground()).getColor();
    }

    /** Shows the ad and closes it; gives the overlay. */
    private static ViewGroup showAndClose(Activity pGame) {
        ULAdvManager.showAdv(KEY, new JsonObject().add("scene", "test"));
        AppRun.idle(0);
        ViewGroup overlay = AppRun.lastContent(pGame);
        assertTrue(overlay.isClickable());
        // While the ad is shown, the overlay is clickable and translucent black, 0x66000000. After
        // the close the test expects 0, fully transparent.
        assertEquals(0x66000000, overlayColor(overlay));
        ViewGroup ad = (ViewGroup) overlay.getChildAt(overlay.getChildCount() - 1);
        DisplayMetrics screen = pGame.getResources().getDisplayMetrics();
        // The ad is four fifths of the shorter screen side in either orientation. For example, 400
        // by 800 pixels gives 400 * 4 / 5 = 320.
        assertEquals(Math.min(screen.widthPixels, screen.heightPixels) * 4 / 5, ad.getLayoutParams().width);
        ad.getChildAt(0).performClick();
        ad.getChildAt(0).performClick();
        // Two clicks on child 0 count as one click, and child 1 closes the ad.
        ad.getChildAt(1).performClick();
        return overlay;
    }

    @Test
    public void showClickCloseThenPreloadsTheNext() throws Exception {
        AppRun app = new AppRun();
        Activity game = app.launchGame().get();
        assertEquals(1, app.count("requestSuccess " + KEY));
        ViewGroup overlay = showAndClose(game);
        assertEquals(1, app.count("show " + KEY + " 展示广告成功"));
        assertEquals(1, app.count("success " + KEY));
        assertEquals(1, app.count("click " + KEY));
        assertEquals(1, app.count("close " + KEY));
        assertFalse(overlay.isClickable());
        assertEquals(0, overlayColor(overlay));
        // The next ad is loading: a show now is skipped.
        ULAdvManager.showAdv(KEY, new JsonObject());
        assertEquals(1, app.count("skip " + KEY + " 广告加载中,跳过展示"));
        // Idling lets the new load finish, which gives the second requestSuccess.
        AppRun.idle(0);
        assertEquals(2, app.count("requestSuccess " + KEY));
    }

    @Test
    public void showBeforeSetUpOrWithAnUnknownKeyIsSkipped() throws Exception {
        AppRun app = new AppRun();
        app.launch();
        ULAdvManager.showAdv(KEY, new JsonObject());
        // After the launch alone the game activity does not exist yet. The test expects a callback
        // event and a skip carrying the same message.
        assertEquals(1, app.count("eventShowXiaomiAdvCallBack " + KEY + " 广告对象还未创建"));
        assertEquals(1, app.count("skip " + KEY + " 广告对象还未创建"));
        ULAdvManager.showAdv("nope", new JsonObject());
        assertEquals(1, app.count("skip nope "));
    }

    @Test
    public void loadErrorSkipsShowsAndReloadsUpToTheLimit() throws Exception {
        AppRun app = new AppRun();
        app.launchGame();
        // An empty template code ID gives the key ULAdvXiaomiTemplate_, whose loads fail.
        app.initModule("{\"appId\":\"t\",\"splashCodeId\":\"\",\"templateCodeIds\":[\"\"]}", false);
        assertEquals(1, app.count("requestFailed ULAdvXiaomiTemplate_ "));
        assertEquals(1, app.count("eventShowXiaomiAdvCallBack ULAdvXiaomiTemplate_ "));
        // Reloads come 3000 ms apart and stop at three failures: there is still only one at 2990
        // ms, and three after a further minute.
        AppRun.idle(2990);
        assertEquals(1, app.count("requestFailed ULAdvXiaomiTemplate_ "));
        AppRun.idle(60000);
        assertEquals(3, app.count("requestFailed ULAdvXiaomiTemplate_ "));

        // The test expects this show to be skipped with the SDK error and to start one more load,
        // a fourth failure, even though the reload cap was reached.
        ULAdvManager.showAdv("ULAdvXiaomiTemplate_", new JsonObject());
        assertEquals(1, app.count("skip ULAdvXiaomiTemplate_ MMAdError{errorCode=1"));
        AppRun.idle(60000);
        assertEquals(4, app.count("requestFailed ULAdvXiaomiTemplate_ "));
    }

    @Test
    public void recreatingTheGameDestroysItsAdsAndShowsInTheNewOne() throws Exception {
        AppRun app = new AppRun();
        ActivityController<? extends Activity> game = app.launchGame();
        showAndClose(game.get());
        AppRun.idle(0);
        List<?> ads = new ArrayList<>((List<?>) AppRun.field(AppRun.advObject(KEY), "historyAd"));
        // historyAd holds the unit's loaded ads: after one show and the preload that follows,
        // there are two.
        assertEquals(2, ads.size());
        // Recreating the game activity destroys both ads, and the new instance's load gives the
        // third requestSuccess.
        game.recreate();
        for (Object ad : ads) {
            assertTrue((Boolean) AppRun.field(ad, "destroyed"));
        }
        AppRun.idle(0);
        assertEquals(3, app.count("requestSuccess " + KEY));
        showAndClose(game.get());
        assertEquals(2, app.count("show " + KEY));
    }
}
