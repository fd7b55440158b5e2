package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's template ad loader (an ad service, not rebuilt): one ad per load with
 * a non-empty code id, a load error otherwise. Callbacks come on the main looper.
 */
public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> pAds);

        void onTemplateAdLoadError(MMAdError pError);
    }

    private final String codeId;

    public MMAdTemplate(Context pContext, String pCodeId) {
        codeId = pCodeId;
    }

    public void onCreate() {
        // Nothing to set up in the stand-in.
    }

    public void load(final MMAdConfig pConfig, final TemplateAdListener pListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (codeId == null || codeId.isEmpty()) {
                    pListener.onTemplateAdLoadError(new MMAdError(1, "no template ad for code id '" + codeId + "'"));
                } else {
                    pListener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(pConfig.templateContainer)));
                }
            }
        });
    }
}
