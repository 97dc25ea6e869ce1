/*
 * Owns one app-wide MediaPlayer and the GSYBaseVideoPlayer it currently plays for. prepare drops
 * any earlier player and MediaPlayer, builds a new one on the stored display surface and prepares
 * it asynchronously. onPrepared marks it ready, starts a main-thread tick that reports position,
 * duration and buffered percent to the player each second, and hands control to the player, which
 * starts playback. Until prepared, start and seekTo do nothing and position and duration read 0.
 * The static onPause, onResume, releaseAllVideos and backFromWindowFull all act on the same
 * instance.
 */
package com.pelronor.hybird.module.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

import java.io.IOException;

/**
 * The one MediaPlayer of the app and the player it plays for. Progress goes to that player
 * about once a second while playing.
 */
public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static GSYVideoManager instance;

    /**
     * Bound to the main looper, so every progress tick runs on the UI thread and may touch the
     * player's views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int bufferedPercent;
    private SurfaceHolder display;
    private GSYBaseVideoPlayer player;

    /**
     * Reposts itself every time, so it keeps running while paused and reports only while playing;
     * only release stops it.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && mediaPlayer.isPlaying()) {
                player.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferedPercent);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /**
     * Plays url for the player on a new MediaPlayer; the player hears onPrepared,
     * onAutoCompletion and onProgress.
     */
    public void prepare(String url, GSYBaseVideoPlayer player) {
        // Stops the tick and frees any earlier MediaPlayer first, so at most one video is loaded
        // at a time.
        release();
        this.player = player;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Uses whatever surface was last set, possibly null; setDisplay attaches a surface that
        // appears after this call.
        mediaPlayer.setDisplay(display);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("GSYVideoPlayer", "cannot play " + url, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The tick starts only once prepared; the player's onPrepared then seeks if asked and
        // calls start.
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        player.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player != null) {
            player.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Kept for the next tick, which passes it on as the seek bar's secondary progress.
        bufferedPercent = percent;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * The surface that shows the video, or null when the one shown is gone.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void releaseDisplay(SurfaceHolder holder) {
        // Only the surface in use is dropped, so an inline player's surface dying while a
        // full-screen surface shows the video leaves that full-screen surface in place.
        if (display == holder) {
            setDisplay(null);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Clearing prepared makes start, seekTo and the position getters inert until the next
        // prepare finishes.
        mediaPlayer = null;
        prepared = false;
        bufferedPercent = 0;
        player = null;
    }

    public static void onPause() {
        GSYVideoManager manager = instance();
        if (manager.prepared && manager.mediaPlayer.isPlaying()) {
            manager.mediaPlayer.pause();
        }
    }

    public static void onResume() {
        GSYVideoManager manager = instance();
        // Starts whenever a prepared video is not playing, whether or not onPause had paused it.
        if (manager.prepared && !manager.mediaPlayer.isPlaying()) {
            manager.mediaPlayer.start();
        }
    }

    public static void releaseAllVideos() {
        instance().release();
    }

    /**
     * Leaves the full-screen window of the playing video; false when none is open.
     */
    public static boolean backFromWindowFull(Context context) {
        // The player passed to the last prepare; null after releaseAllVideos.
        GSYBaseVideoPlayer player = instance().player;
        return player != null && player.backFromFull(context);
    }
}
