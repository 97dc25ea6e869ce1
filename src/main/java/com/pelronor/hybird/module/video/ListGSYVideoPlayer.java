package com.pelronor.hybird.module.video;

import android.content.Context;

import com.pelronor.hybird.module.model.GSYVideoModel;
import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list: when one entry ends, the next starts at its own position.
 */
public class ListGSYVideoPlayer extends GSYBaseVideoPlayer {

    private List<GSYVideoModel> videos = new ArrayList<>();
    private int playIndex;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    /**
     * @param cacheWithPlay whether to cache while playing; this player plays straight from the URL
     * @param index         the entry to play
     */
    public void setUp(List<GSYVideoModel> videos, boolean cacheWithPlay, int index) {
        this.videos = videos;
        playIndex = index;
        setUp(videos.get(index).getUrl(), videos.get(index).getTitle());
    }

    @Override
    public void onAutoCompletion() {
        if (playIndex + 1 >= videos.size()) {
            super.onAutoCompletion();
            return;
        }
        GSYVideoModel next = videos.get(++playIndex);
        setUp(next.getUrl(), next.getTitle());
        setSeekOnStart(next.getPlayPosition());
        startPlayLogic();
    }
}
