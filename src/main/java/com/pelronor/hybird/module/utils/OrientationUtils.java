package com.pelronor.hybird.module.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

/**
 * Turns the activity for the player's full screen.
 */
public class OrientationUtils {

    private Activity activity;
    private int isLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    /**
     * Landscape when isLand is 0, else back to portrait.
     */
    public void resolveByClick() {
        if (isLand == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLand = 1;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLand = 0;
        }
    }

    /**
     * The activity's requested orientation: 0 (SCREEN_ORIENTATION_LANDSCAPE) while in landscape
     * full screen.
     */
    public int getScreenType() {
        return activity.getRequestedOrientation();
    }

    /**
     * Lets go of the activity once the player is closed.
     */
    public void releaseListener() {
        activity = null;
    }
}
