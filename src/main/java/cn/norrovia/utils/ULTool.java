/*
 * Screen helpers for an activity: whether its current configuration is landscape, and the display
 * width and height in pixels for the current orientation.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class ULTool {
    public static boolean isLandscape(Activity pActivity) {
        return pActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity pActivity) {
        return pActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity pActivity) {
        return pActivity.getResources().getDisplayMetrics().heightPixels;
    }
}
