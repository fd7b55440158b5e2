/*
 * Builds the ad units from the settings: one splash unit from splashCodeId and one template unit
 * per entry of templateCodeIds. It records the splash key and starts the SDK init, whose callback
 * gives every unit the init result before running pOnInit.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's main class: makes the ad units from the settings and has the SDK initialised.
 */
public class ULAdvXiaomi {
    private static final String TAG = "ULAdvXiaomi";
    private static String splashAdvKey;

    public static String getSplashAdvKey() {
        return splashAdvKey;
    }

    /** pOnInit runs once every unit has the SDK's init result. */
    public static void initModule(JsonObject pSettings, final Runnable pOnInit) {
        final List<ULAdvObjectBase> advObjects = new ArrayList<>();
        ULAdvXiaomiSplash splash = new ULAdvXiaomiSplash(pSettings.getString("splashCodeId", ""));
        splashAdvKey = splash.getAdvKey();
        advObjects.add(splash);
        // templateCodeIds must be present and must be an array, because get returns null for a
        // missing key and asArray throws for any other type.
        for (JsonValue codeId : pSettings.get("templateCodeIds").asArray()) {
            advObjects.add(new ULAdvXiaomiTemplate(codeId.asString()));
        }
        MMAdSdk.init(pSettings.getString("appId", ""), new MMAdSdk.InitListener() {
            @Override
            public void onInit(boolean pSuccess) {
                ULLog.i(TAG, "onInit:" + pSuccess);
                for (ULAdvObjectBase advObject : advObjects) {
                    advObject.receiveInitState(pSuccess);
                }
                pOnInit.run();
            }
        });
    }

    public static String getAdError(MMAdError pAdError) {
        // For example, an error with code 1 becomes "code=1,msg=" followed by the SDK's message.
        return "code=" + pAdError.errorCode + ",msg=" + pAdError.errorMessage;
    }
}
