/*
 * Keeps the ad units in a static map by ad key, in registration order, and routes the game's calls
 * to them: showAdv finds one unit by key, and each life-cycle broadcast calls every unit in turn.
 * Units report back through the onAdvObjectLifeCycle methods, and each of them ends in sendToGame,
 * which builds a JSON message for the single listener. It also keeps a per-key load failure count,
 * which each request success clears and the units' reload limit reads. A skip from a splash unit
 * also tells the launcher it may move on.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the ad units by ad key. The game shows ads through it and hears every report
 * through its one listener, as an event name and JSON data naming the ad key.
 */
public class ULAdvManager {
    private static final String TAG = "ULAdvManager";

    public enum typeExp {
        splash, template
    }

    public interface ULAdvListener {
        void onAdvMessage(String pEvent, JsonObject pData);
    }

    /**
     * A unit put under a key already present replaces the earlier unit but keeps the first
     * position in the broadcast order. The map is package-private so that code in this package can
     * look units up by key.
     */
    static final Map<String, ULAdvObjectBase> advObjects = new LinkedHashMap<>();
    /**
     * A key with no entry reads as 0 through getAdvFailCount. For example, three addAdvFailCount
     * calls on a fresh key leave 3, until a request success removes the entry.
     */
    private static final Map<String, Integer> advFailCounts = new HashMap<>();
    /**
     * There is only one listener: setAdvListener replaces any earlier one, and null silences every
     * message.
     */
    private static ULAdvListener advListener;

    static void addAdvObject(ULAdvObjectBase pAdvObject) {
        advObjects.put(pAdvObject.getAdvKey(), pAdvObject);
    }

    public static void setAdvListener(ULAdvListener pListener) {
        advListener = pListener;
    }

    public static void showAdv(String pAdvKey, JsonObject pShowData) {
        ULAdvObjectBase advObject = advObjects.get(pAdvKey);
        if (advObject == null) {
            // An unknown key is answered with a skip rather than dropped, so the caller still
            // hears back for that show.
            onAdvObjectLifeCycleSkip(pAdvKey, "没有这个广告:" + pAdvKey, pShowData);
            return;
        }
        advObject.showAdv(pShowData);
    }

    public static void receiveMainActivityCreate() {
        for (ULAdvObjectBase advObject : advObjects.values()) {
            advObject.receiveMainActivityCreate();
        }
    }

    public static void receiveSetVersion() {
        for (ULAdvObjectBase advObject : advObjects.values()) {
            advObject.receiveSetVersion();
        }
    }

    public static void onDisposeModule() {
        for (ULAdvObjectBase advObject : advObjects.values()) {
            advObject.onDisposeModule();
        }
    }

    public static void addAdvFailCount(String pAdvKey) {
        // Builds on the current count, which starts from 0 for a key with no entry.
        advFailCounts.put(pAdvKey, getAdvFailCount(pAdvKey) + 1);
    }

    static int getAdvFailCount(String pAdvKey) {
        Integer count = advFailCounts.get(pAdvKey);
        return count == null ? 0 : count;
    }

    public static void onAdvObjectLifeCycleRequest(String pAdvKey) {
        sendToGame("request", pAdvKey, null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String pAdvKey) {
        // Removing the entry resets the key's failure streak, so the reload limit counts only
        // failures since the last success.
        advFailCounts.remove(pAdvKey);
        sendToGame("requestSuccess", pAdvKey, null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String pAdvKey, String pMsg) {
        sendToGame("requestFailed", pAdvKey, pMsg, null, null);
    }

    public static void onAdvObjectLifeCycleShow(String pAdvKey, String pMsg, JsonObject pShowData) {
        sendToGame("show", pAdvKey, pMsg, null, pShowData);
    }

    public static void onAdvObjectLifeCycleSuccess(String pAdvKey, String pMsg, JsonObject pData, JsonObject pShowData) {
        sendToGame("success", pAdvKey, pMsg, pData, pShowData);
    }

    public static void onAdvObjectLifeCycleClick(String pAdvKey, String pMsg, JsonObject pData, JsonObject pShowData) {
        sendToGame("click", pAdvKey, pMsg, pData, pShowData);
    }

    public static void onAdvObjectLifeCycleClose(String pAdvKey, JsonObject pShowData) {
        sendToGame("close", pAdvKey, null, null, pShowData);
    }

    public static void onAdvObjectLifeCycleSkip(String pAdvKey, String pMsg, JsonObject pShowData) {
        sendToGame("skip", pAdvKey, pMsg, null, pShowData);
        ULAdvObjectBase advObject = advObjects.get(pAdvKey);
        // Only a splash unit's skip releases the launcher, and calcCanJump does nothing once the
        // launcher has finished and cleared its static reference.
        if (advObject != null && typeExp.splash.name().equals(advObject.getAdvType())) {
            ULSplashActivity.calcCanJump(true);
        }
    }

    static void sendToGame(String pEvent, String pAdvKey, String pMsg, JsonObject pData, JsonObject pShowData) {
        // The event is logged even when no listener is set.
        ULLog.i(TAG, pEvent + ":" + pAdvKey + ":" + pMsg);
        if (advListener == null) {
            return;
        }
        // msg, data and showData are added only when non-null. For example, a request event
        // carries just {"advKey": key}.
        JsonObject message = new JsonObject().add("advKey", pAdvKey);
        if (pMsg != null) {
            message.add("msg", pMsg);
        }
        if (pData != null) {
            message.add("data", pData);
        }
        if (pShowData != null) {
            message.add("showData", pShowData);
        }
        advListener.onAdvMessage(pEvent, message);
    }
}
