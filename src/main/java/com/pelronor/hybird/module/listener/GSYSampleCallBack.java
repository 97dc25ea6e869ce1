package com.pelronor.hybird.module.listener;

import android.util.Log;

/**
 * Hears the player's events; a caller overrides the ones it wants.
 */
public class GSYSampleCallBack {

    /**
     * The video is prepared and starts; objects are the title and the player's other details.
     */
    public void onPrepared(String url, Object... objects) {
        Log.d("GSYVideoPlayer", "prepared " + url);
    }
}
