package cn.norrovia.base.adv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.module.sdk.ULAdvXiaomi;
import cn.norrovia.module.sdk.ULAdvXiaomiTemplate;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as Android and the game do, and keeps what reaches the game's listener. */
public class AppRun {
    public static final String TEMPLATE_KEY = "ULAdvXiaomiTemplate_4c5d6e7f8091a2b3c4d5e6f708192a3b";
    public final List<String> messages = new ArrayList<>();

    public AppRun() throws Exception {
        // Robolectric keeps the app's statics from one test to the next.
        declared(ULAdvXiaomiTemplate.class, "rootContainer").set(null, null);
        declared(NorroViaManager.class, "gameActivity").set(null, null);
        ULAdvManager.setAdvListener(new ULAdvManager.ULAdvListener() {
            @Override
            public void onAdvMessage(String pEvent, JsonObject pData) {
                messages.add(pEvent + " " + pData.getString("advKey", "") + " " + pData.getString("msg", ""));
            }
        });
    }

    /** The launcher, shown and focused; the SDK's init and the splash ad have run. */
    public ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> controller = build(intent).windowFocusChanged(true);
        idle(0);
        return controller;
    }

    /** The activity that was started last, if any, built and shown. */
    public ActivityController<? extends Activity> startedActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : build(intent);
    }

    private static ActivityController<? extends Activity> build(Intent pIntent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(pIntent.getComponent().getClassName()).asSubclass(Activity.class), pIntent).setup();
    }

    /** The splash and the game activity, with the template ad loaded. */
    public ActivityController<? extends Activity> launchGame() throws Exception {
        launch();
        idle(3000);
        ActivityController<? extends Activity> game = startedActivity();
        idle(0);
        return game;
    }

    /** Module init with the test's own settings, pOnInit showing its splash ad. */
    public void initModule(String pSettings, final boolean pShowSplash) {
        ULAdvXiaomi.initModule(Json.parse(pSettings).asObject(), new Runnable() {
            @Override
            public void run() {
                if (pShowSplash) {
                    ULAdvManager.showAdv(ULAdvXiaomi.getSplashAdvKey(), new JsonObject());
                }
            }
        });
        idle(0);
    }

    public int count(String pMessage) {
        int count = 0;
        for (String message : messages) {
            count += message.startsWith(pMessage) ? 1 : 0;
        }
        return count;
    }

    public static void idle(long pMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
    }

    /** The ad views are the last view group added to the activity's content. */
    public static ViewGroup lastContent(Activity pActivity) {
        ViewGroup content = pActivity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static Field declared(Class<?> pClass, String pName) throws Exception {
        Field field = pClass.getDeclaredField(pName);
        field.setAccessible(true);
        return field;
    }

    public static Object field(Object pTarget, String pName) throws Exception {
        return declared(pTarget.getClass(), pName).get(pTarget);
    }

    public static ULAdvObjectBase advObject(String pAdvKey) {
        return ULAdvManager.advObjects.get(pAdvKey);
    }
}
