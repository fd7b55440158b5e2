/*
 * Shows a full-screen splash ad on the current splash activity through the MMAdSplash SDK and
 * turns the SDK's callbacks into lifecycle reports to ULAdvManager and jump decisions on
 * ULSplashActivity. receiveInitState must pass true before showAdv will do anything beyond
 * reporting a skip. showAdv builds a fresh container and config on each call, and the listener and
 * removeSplashView then share the clicked flag and splashContainer field with it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class ULAdvXiaomiSplash extends ULAdvObjectBase {
    private final static String TAG = "ULAdvXiaomiSplash";
    /**
     * Splash load timeout in milliseconds, handed to the SDK config as splashAdTimeOut.
     */
    private final static int AD_TIME_OUT = 3000;

    /**
     * Reset at the start of each showAdv so each show reports at most one click, and read on
     * dismissal to decide whether the jump is delayed.
     */
    private boolean clicked = false;

    public ULAdvXiaomiSplash(String pCodeId) {
        // The advert key joins the simple class name, an underscore and the code id, so code id
        // "123" gives "ULAdvXiaomiSplash_123".
        super(pCodeId, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvXiaomiSplash.class.getSimpleName(), "_", pCodeId));
        setStatisticsAdvertiser("ULXiaomiAdv");
    }

    @Override
    protected void initAdv() {
        // Marks the object as ready to show; no preload happens, because the ad is requested only
        // inside showAdv.
        preLoadState = 1;
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String pParam) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String pParam) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject pJsonObject) {
        return null;
    }

    @Override
    public String getMainClassName() {
        // Ties this splash object to the ULAdvXiaomi module, which also supplies the error text
        // used in onError.
        return ULAdvXiaomi.class.getSimpleName();
    }

    private FrameLayout splashContainer;

    @Override
    public void showAdv(JsonObject pJsonObject) {
        Activity activity = ULSplashActivity.splashActivity;
        // The splash activity is read from a static field and may already be released, so this
        // check runs before anything is reported.
        if (activity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            // Reports a skip so the caller can move on instead of waiting for callbacks that will
            // never come.
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", pJsonObject);
            return;
        }
        setShowData(pJsonObject);
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        // Must be cleared before load so a click from an earlier show does not suppress this
        // show's click report.
        clicked = false;

        MMAdSplash mmAdSplash = new MMAdSplash(activity, getArg());
        mmAdSplash.onCreate();

        MMAdConfig mConfig = new MMAdConfig();
        mConfig.supportDeeplink = true;
        mConfig.imageHeight = 1920;
        mConfig.imageWidth = 1080;
        mConfig.viewWidth = 1080;
        mConfig.viewHeight = 1920;
        mConfig.splashAdTimeOut = AD_TIME_OUT;
        // The container is attached to the activity before load so the SDK has a laid-out view to
        // render into.
        mConfig.setSplashActivity(activity);
        splashContainer = new FrameLayout(activity);
        // 选择适当的广告容器尺寸
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(splashContainer, mLayoutParams);
        mConfig.setSplashContainer(splashContainer);

        mmAdSplash.load(mConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClicked", getArg()));
                // Stops the splash screen from jumping away on its own while the user is in the
                // clicked landing page.
                ULSplashActivity.setCanAutoJump(false);
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdDismissed", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // After a click, the jump is held back 1000 ms on the main thread before auto-jump
                // is enabled again. It only fires if the splash activity has focus at that moment.
                if (clicked) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ULLog.i(TAG, "onAdDismissed2");
                            ULSplashActivity.setCanAutoJump(true);
                            if (ULSplashActivity.hasFocus()) {
                                ULSplashActivity.calcCanJump(true);
                            }
                        }
                    }, 1000L);
                } else if (ULSplashActivity.hasFocus()) {
                    ULLog.i(TAG, "onAdDismissed1");
                    ULSplashActivity.calcCanJump(true);
                }
            }

            @Override
            public void onAdSkip() {
                ULLog.i(TAG, "onAdSkip");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdSkip", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // Unlike dismissal, a skip jumps at once without checking focus.
                ULSplashActivity.calcCanJump(true);
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdShow", getArg()));
                setOpened(true);
                // Re-enables auto-jump in case an earlier click on a previous show left it
                // disabled.
                ULSplashActivity.setCanAutoJump(true);
                // Request success, show and success are reported in this order for a single
                // onAdShow callback.
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功" , null , getShowData());
            }

            @Override
            public void onError(MMAdError pAdError) {
                String error = ULAdvXiaomi.getAdError(pAdError);
                ULLog.e(TAG, "onError:" + error);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onError", error, getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), error);
                setOpened(false);
                // Removes the container so a failed ad leaves no empty full-screen layer over the
                // splash activity.
                removeSplashView();
                advSkip(getShowData(), error);
            }
        });
    }

    @Override
    public void closeAdv(JsonValue pJsonValue) {

    }

    @Override
    public void receiveInitState(boolean pInit) {
        // The flag is stored even when false, so a later failed init also blocks showAdv.
        initState = pInit;
        if (initState) {
            initAdv();
        }
    }

    private void removeSplashView() {
        // View changes are posted to the main looper because the SDK callback may run on another
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) splashContainer.getParent();
                    // The field is set to null only when the container was still attached; a
                    // detached container keeps its reference.
                    if (parent != null) {
                        parent.removeView(splashContainer);
                        splashContainer = null;
                    }
                }
            }
        });
    }
}
