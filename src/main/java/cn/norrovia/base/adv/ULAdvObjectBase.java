/*
 * Base for each ad unit: the constructor registers the unit with ULAdvManager under its key, and
 * subclasses supply the SDK-specific init, load, show and close steps. It holds the unit's preload
 * state and showing data, plus helpers that report through the manager, and it owns the retry
 * loop. preLoadAdv marks the unit as loading and calls loadAdv, and reLoadAdv schedules preLoadAdv
 * on the main thread after a delay unless the failure limit has been reached.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad unit. It registers itself with ULAdvManager, which hands it the game's life-cycle and
 * passes its reports to the game.
 */
public abstract class ULAdvObjectBase {
    private static final String TAG = "ULAdvObjectBase";
    private static final int MAX_FAIL_COUNT = 3;
    /**
     * Milliseconds from reLoadAdv to the next preLoadAdv.
     */
    private static final long RELOAD_DELAY = 3000L;

    /** 0 none, 1 ready, 2 loading, 3 failed. */
    protected int preLoadState = 0;
    protected boolean initState = false;
    protected boolean isInit = false;
    protected String onLoadFailMsg = "";

    private final String arg;
    private final String advType;
    private final String advKey;
    private JsonObject showData;
    private boolean opened;
    private String statisticsAdvertiser;

    public ULAdvObjectBase(String pArg, String pAdvType, String pAdvKey) {
        arg = pArg;
        advType = pAdvType;
        advKey = pAdvKey;
        // Every constructed unit is registered at once, and a later unit with the same key
        // replaces this one in the manager.
        ULAdvManager.addAdvObject(this);
    }

    public String getArg() {
        return arg;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvKey() {
        return advKey;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject pShowData) {
        showData = pShowData;
    }

    public void setOpened(boolean pOpened) {
        opened = pOpened;
    }

    public void setPreLoadState(int pPreLoadState) {
        preLoadState = pPreLoadState;
    }

    public void setStatisticsAdvertiser(String pStatisticsAdvertiser) {
        statisticsAdvertiser = pStatisticsAdvertiser;
    }

    protected void preLoadAdv() {
        // The unit is marked as loading before the subclass's load starts.
        setPreLoadState(2);
        loadAdv();
    }

    /**
     * Never at once, as a load may fail at once; stops once the key has failed MAX_FAIL_COUNT
     * times since its last request success.
     */
    protected void reLoadAdv() {
        // This method only reads the count. For example, after failures 1 and 2 a reload is still
        // posted, but once the count reads 3 no more are scheduled.
        if (ULAdvManager.getAdvFailCount(advKey) >= MAX_FAIL_COUNT) {
            ULLog.e(TAG, advKey + " failed " + MAX_FAIL_COUNT + " times, no more reloads");
            return;
        }
        // Posting to the main looper runs preLoadAdv on the UI thread, whichever thread reported
        // the failure.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY);
    }

    protected void advSkip(JsonObject pShowData, String pMsg) {
        // The skip goes through the manager so that a splash unit's skip also releases the
        // launcher.
        ULAdvManager.onAdvObjectLifeCycleSkip(advKey, pMsg, pShowData);
    }

    protected void dispatchFailMsgToMc(String pEvent, String pMsg) {
        // Unlike the life-cycle reports, the event name is the caller's own, and no data or
        // showData is attached.
        ULAdvManager.sendToGame(pEvent, advKey, pMsg, null, null);
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String pParam);

    public abstract String onJsonRpcCall(String pParam);

    public abstract JsonObject onResultChannelInfo(JsonObject pJsonObject);

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject pShowData);

    public abstract void closeAdv(JsonValue pJsonValue);

    public abstract void receiveInitState(boolean pInit);
}
