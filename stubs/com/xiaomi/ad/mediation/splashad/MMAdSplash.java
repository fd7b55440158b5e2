package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the ad SDK's splash ad (an ad service, not rebuilt): a plain ad view and a "Skip"
 * button in the container, dismissed after splashAdTimeOut. Callbacks come on the main looper.
 */
public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError pError);
    }

    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MMAdSplash(Context pContext, String pCodeId) {
        codeId = pCodeId;
    }

    public void onCreate() {
        // Nothing to set up in the stand-in.
    }

    /**
     * load requests nothing over the network here and only posts show to the main looper, whereas
     * the real SDK fetches the splash ad from its ad service.
     */
    public void load(final MMAdConfig pConfig, final SplashAdInteractionListener pListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(pConfig, pListener);
            }
        });
    }

    private void show(MMAdConfig pConfig, final SplashAdInteractionListener pListener) {
        final ViewGroup container = pConfig.splashContainer;
        if (codeId == null || codeId.isEmpty() || container == null) {
            pListener.onError(new MMAdError(1, "no splash ad for code id '" + codeId + "' or no container"));
            return;
        }
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                pListener.onAdDismissed();
            }
        };
        View ad = new View(container.getContext());
        ad.setBackgroundColor(0xFF1565C0);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                pListener.onAdClicked();
            }
        });
        Button skip = new Button(container.getContext());
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handler.removeCallbacks(dismiss);
                container.removeAllViews();
                pListener.onAdSkip();
            }
        });
        container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        pListener.onAdShow();
        handler.postDelayed(dismiss, pConfig.splashAdTimeOut);
    }
}
