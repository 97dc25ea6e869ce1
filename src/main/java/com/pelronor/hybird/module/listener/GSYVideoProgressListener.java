package com.pelronor.hybird.module.listener;

/**
 * Hears the playback progress about once a second while a video plays.
 */
public interface GSYVideoProgressListener {
    /**
     * @param progress        played, in percent of the duration
     * @param secProgress     buffered, in percent
     * @param currentPosition position in ms
     * @param duration        duration in ms
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
