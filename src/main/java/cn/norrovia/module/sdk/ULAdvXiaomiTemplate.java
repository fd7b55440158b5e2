/*
 * Wraps the Xiaomi mediation template ad SDK as one ad object of the base ad framework. initAdv,
 * reached through receiveSetVersion or receiveInitState(true), builds a full-screen overlay layout
 * shared by all instances, adds this instance's centred container, creates the MMAdTemplate, its
 * config and two listeners, then starts a preload. Load results set preLoadState (1 ready, 3
 * failed) and report to ULAdvManager. showAdv gates on isInit and preLoadState, then shows the
 * held ad with the interaction listener, whose callbacks dim or undim the overlay, report show,
 * click and close, and reload. onDisposeModule destroys every ad received and resets the shared
 * state so a new activity can initialise again.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance exists per ad slot argument; all instances draw into the one static rootContainer.
 */
public class ULAdvXiaomiTemplate extends ULAdvObjectBase {

    private static final String TAG = ULAdvXiaomiTemplate.class.getSimpleName();

    /**
     * Shared by every instance and created by the first initAdv that runs for a game activity.
     * It is attached to that activity's content view, and each instance adds its own mContainer
     * into it. onDisposeModule releases it with that activity.
     */
    private static RelativeLayout rootContainer;

    /**
     * Per-instance frame the SDK renders into through setTemplateContainer; it is centred inside
     * rootContainer.
     */
    private FrameLayout mContainer;
    private MMAdTemplate mmAdTemplate;
    private MMAdConfig adConfig;
    /**
     * First ad of the latest successful load. It is set to null after dismiss, show error or
     * render failure, and showAdv treats null as not ready.
     */
    private MMTemplateAd mmTemplateAd;
    /**
     * Every distinct ad received is kept so onDisposeModule can destroy it, including ads replaced
     * by later loads; the contains check keeps one ad from being destroyed twice.
     */
    private List<MMTemplateAd> historyAd = new ArrayList<>();

    /**
     * Reset at each showAdv so that a click is reported at most once per show.
     */
    private boolean clicked = false;

    private MMAdTemplate.TemplateAdListener adListener;
    private MMTemplateAd.TemplateAdInteractionListener adInteractionListener;


    /**
     * 构造
     *
     * @param arg 广告参数
     */
    public ULAdvXiaomiTemplate(String arg) {
        // The key joins the class name, an underscore and the argument, so an arg of "123" gives
        // "ULAdvXiaomiTemplate_123".
        super(arg, ULAdvManager.typeExp.template.name()
                , String.format("%s%s%s", ULAdvXiaomiTemplate.class.getSimpleName(), "_", arg));

        setStatisticsAdvertiser("ULXiaomiAdv");
    }

    @Override
    protected void initAdv() {

        // Returning here leaves isInit false, so a later receiveSetVersion or receiveInitState
        // call can retry once an activity exists.
        final Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) {
            return;
        }

        if (!initState) {
            return;
        }

        if (isInit) {
            return;
        }
        // Set before any setup so that repeated receiveSetVersion or receiveInitState calls build
        // the ad objects only once per game activity. The earlier returns leave isInit false, so a
        // later call can still initialise.
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));

        // Only the first instance to initialise creates and attaches the overlay; later instances
        // reuse it.
        if (rootContainer == null) {
            rootContainer = new RelativeLayout(activity);
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            rootParams.gravity = Gravity.CENTER;
            activity.addContentView(rootContainer, rootParams);
        }

        // Must run after rootContainer exists, because the new mContainer is added into it.
        addContainerToRoot(activity);

        mmAdTemplate = new MMAdTemplate(activity, getArg());
        // Called straight after construction and before any load through loadAdv.
        mmAdTemplate.onCreate();

        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        // The requested image size is fixed at 1080 by 1920, whatever the screen orientation.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;

        adConfig.setTemplateContainer(mContainer);

        adListener = new MMAdTemplate.TemplateAdListener() {

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                ULLog.i(TAG, "onTemplateAdLoaded:arg=" + getArg());

                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onTemplateAdLoaded", getArg()));

                // A null or empty list is treated like a load error, and "size=0" is stored as the
                // message that a later showAdv in state 3 reports.
                if (ads == null || ads.isEmpty()) {
                    ULLog.e(TAG, "onTemplateAdLoaded:size=0");
                    ULAdvRecord.getInstance()
                            .upDateAdvRecord(ULAdvRecord.getInstance()
                                    .getRecordFormat(TAG, "initAdv", "onTemplateAdLoaded", getArg(), "size=0"));
                    onLoadFailMsg = "size=0";
                    ULAdvManager.addAdvFailCount(getAdvKey());
                    ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), "size=0");
                    dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", "size=0");
                    setPreLoadState(3);
                    reLoadAdv();
                } else {
                    // Only the first ad in the list is kept and tracked.
                    mmTemplateAd = ads.get(0);
                    if (!historyAd.contains(mmTemplateAd)) {
                        historyAd.add(mmTemplateAd);
                    }
                    setPreLoadState(1);
                    ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                // Load errors use the error's toString, whereas show-time errors below go through
                // ULAdvXiaomi.getAdError.
                String adError = error.toString();
                ULLog.e(TAG, "onTemplateAdLoadError:" + adError);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onTemplateAdLoadError", getArg(), adError));
                onLoadFailMsg = adError;
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), adError);
                dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", adError);
                // State 3 makes the next showAdv fail at once with onLoadFailMsg and request a new
                // preload.
                setPreLoadState(3);
                reLoadAdv();
            }
        };

        adInteractionListener = new MMTemplateAd.TemplateAdInteractionListener() {

            @Override
            public void onAdLoaded() {
                ULLog.i(TAG, "onAdLoaded");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onAdLoaded", getArg()));
            }

            @Override
            public void onError(MMAdError error) {
                // A failure during showing clears the opened flag, skips the caller's show, and
                // drops the ad so the next showAdv cannot reuse it.
                String adError = ULAdvXiaomi.getAdError(error);
                ULLog.e(TAG, "onError:" + adError);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onError", getArg(), adError));

                onLoadFailMsg = adError;
                setOpened(false);
                dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", adError);
                advSkip(getShowData(), adError);
                mmTemplateAd = null;

                reLoadAdv();
            }

            @Override
            public void onAdRenderFailed() {
                // Handled the same way as onError, with a fixed message.
                String adError = "渲染失败";
                ULLog.e(TAG, "onAdRenderFailed:" + adError);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onAdRenderFailed", getArg(), adError));

                onLoadFailMsg = adError;
                setOpened(false);
                dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", adError);
                advSkip(getShowData(), adError);
                mmTemplateAd = null;

                reLoadAdv();
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onAdDismissed", getArg()));

                // Undoes the overlay set in onAdShow so that touches reach the game again.
                rootContainer.setClickable(false);
                rootContainer.setBackgroundColor(Color.TRANSPARENT);
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                mmTemplateAd = null;

                // Dismissal is not a failure, so this path calls preLoadAdv rather than reLoadAdv
                // and skips the fail count.
                preLoadAdv();
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow:");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));

                //点广告外面的区域不能进入到游戏再次点击
                rootContainer.setClickable(true);
                // ARGB colour: alpha 0x66 (102 of 255, about 40 percent) over black dims the game
                // behind the ad.
                rootContainer.setBackgroundColor(0x66000000);
                // Raises the overlay above any views added to the content after it was attached.
                rootContainer.bringToFront();

                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                // One show is reported both as a show and as a success, each with the caller's
                // show data.
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());

                setOpened(true);
            }

            @Override
            public void onAdClicked() {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance()
                                .getRecordFormat(TAG, "initAdv", "onAdClicked", getArg()));

                // The SDK may call this several times for one show; only the first call is
                // forwarded.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

        };

        preLoadAdv();

    }

    /**
     * Sizes the container to four fifths of the screen height in landscape and of the screen width
     * otherwise, so 1080 gives 864 pixels, with the height wrapping the ad.
     */
    private void addContainerToRoot(final Activity activity) {

        mContainer = new FrameLayout(activity);
        RelativeLayout.LayoutParams containerParams;

        if (ULTool.isLandscape(activity)) {
            containerParams = new RelativeLayout.LayoutParams(ULTool.getScreenHeight(activity) * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            containerParams = new RelativeLayout.LayoutParams(ULTool.getScreenWidth(activity) * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContainer.setVisibility(View.VISIBLE);
        rootContainer.addView(mContainer, containerParams);

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void loadAdv() {
        // Needs initAdv to have run first, since mmAdTemplate, adConfig and adListener are created
        // there.
        mmAdTemplate.load(adConfig, adListener);
    }

    @Override
    protected void receiveSetVersion() {
        // One of the two entry points into initAdv; the guards there make repeat calls harmless.
        initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvXiaomi.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject showData) {

        // The checks run in a fixed order: initialisation, then loading (state 2), then failed
        // load (state 3), and finally whether an ad is held.
        if (!isInit) {
            String errorMsg = "广告对象还未创建，初始化还未完成,无法展示广告";
            ULLog.e(TAG, errorMsg);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", errorMsg);
            advSkip(showData, errorMsg);
            return;
        }

        //如果预加载中,直接跳过展示
        if (preLoadState == 2) {
            String errorMsg = "广告加载中,跳过展示";
            ULLog.e(TAG, errorMsg);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", errorMsg);
            advSkip(showData, errorMsg);
            return;
        }

        //如果预加载失败,那么直接展示失败,并重新加载
        if (preLoadState == 3) {
            String errorMsg = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG, errorMsg);
            // The caller receives the stored load failure reason rather than errorMsg, which only
            // goes to the log.
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", onLoadFailMsg);
            advSkip(showData, onLoadFailMsg);
            preLoadAdv();
            return;
        }

        ULAdvRecord.getInstance()
                .upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(TAG, "showAdv", getArg()));

        // Starts a fresh click window for this show.
        clicked = false;

        setShowData(showData);
        // Opened is set before showAd; onError and onAdRenderFailed set it back to false if
        // showing fails.
        setOpened(true);
        //广告显示
        if (mmTemplateAd != null) {
            mmTemplateAd.showAd(adInteractionListener);
        } else {
            // Reached when the state is neither 2 nor 3 but no ad is held, for example after
            // onError or onAdDismissed cleared it and before a new load has finished.
            String errorMsg = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG, errorMsg);
            setOpened(false);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", onLoadFailMsg);
            advSkip(showData, onLoadFailMsg);
            preLoadAdv();
        }
    }

    @Override
    public void closeAdv(JsonValue closeData) {

    }

    @Override
    public void receiveInitState(boolean initState) {
        // The flag is stored first because initAdv returns early while initState is false.
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // Destroys every ad received since initialisation, not only the current one, then empties
        // the list.
        for (MMTemplateAd ad : historyAd) {
            ad.destroy();
        }
        historyAd.clear();
        // The next game activity builds its own containers and ad objects.
        rootContainer = null;
        // Lets initAdv run again for the next activity, since the instance fields are rebuilt
        // there.
        isInit = false;
    }

    @Override
    public String onJsonAPI(String jsonApiRequest) {
        // No JSON API or RPC calls are handled here; each of these entry points returns null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcRequest) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject resultObj) {
        return null;
    }
}
