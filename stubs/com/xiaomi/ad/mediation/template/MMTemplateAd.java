package com.xiaomi.ad.mediation.template;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for one loaded template ad of the ad SDK (an ad service, not rebuilt): shown, it puts
 * an ad view and a "Close" button into its container. Callbacks come on the main looper.
 */
public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFailed();

        void onError(MMAdError pError);
    }

    private final ViewGroup container;
    private boolean destroyed;

    MMTemplateAd(ViewGroup pContainer) {
        container = pContainer;
    }

    public void showAd(final TemplateAdInteractionListener pListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                render(pListener);
            }
        });
    }

    private void render(final TemplateAdInteractionListener pListener) {
        if (destroyed) {
            pListener.onError(new MMAdError(2, "template ad shown after destroy"));
            return;
        }
        if (container == null) {
            pListener.onAdRenderFailed();
            return;
        }
        // The ad here is a solid-colored local View with no content, whereas the real SDK renders
        // the creative it loaded from its ad service.
        View ad = new View(container.getContext());
        ad.setBackgroundColor(0xFF2E7D32);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                pListener.onAdClicked();
            }
        });
        Button close = new Button(container.getContext());
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                container.removeAllViews();
                pListener.onAdDismissed();
            }
        });
        container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        container.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        pListener.onAdLoaded();
        pListener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
    }
}
