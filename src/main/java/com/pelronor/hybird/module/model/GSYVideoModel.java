package com.pelronor.hybird.module.model;

/**
 * One entry of a playlist: its URL, title and the position (ms) to start at.
 */
public class GSYVideoModel {

    private final String url;
    private final String title;
    private final long playPosition;

    public GSYVideoModel(String url, String title, long playPosition) {
        this.url = url;
        this.title = title;
        this.playPosition = playPosition;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getPlayPosition() {
        return playPosition;
    }
}
