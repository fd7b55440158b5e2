package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's request settings (an ad service, not rebuilt): the fields and setters
 * that the ad units use.
 */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int splashAdTimeOut;
    public Activity splashActivity;
    public ViewGroup splashContainer;
    public ViewGroup templateContainer;

    public void setSplashActivity(Activity pActivity) {
        splashActivity = pActivity;
    }

    public void setSplashContainer(ViewGroup pContainer) {
        splashContainer = pContainer;
    }

    public void setTemplateContainer(ViewGroup pContainer) {
        templateContainer = pContainer;
    }
}
