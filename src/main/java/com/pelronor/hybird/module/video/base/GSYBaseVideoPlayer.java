/*
 * A FrameLayout video view driving GSYVideoManager's shared MediaPlayer: startPlayLogic shows the
 * cover and hands the URL to the manager, which calls back onPrepared, onProgress and
 * onAutoCompletion. Its SurfaceView's holder becomes the manager's display when created, unless a
 * full-screen copy is open. startWindowFullscreen builds a second player of this class, copies
 * url, title and touch settings into it, mirrors progress and setUp into it and lets its surface
 * take the display; backFromFull gives the display back to this player's surface.
 */
package com.pelronor.hybird.module.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelronor.hybird.module.listener.GSYSampleCallBack;
import com.pelronor.hybird.module.listener.GSYVideoProgressListener;
import com.pelronor.hybird.module.manager.GSYVideoManager;

/**
 * A video player view: the video's surface, a cover until it plays, a top bar with back button
 * and title, a bottom bar with seek bar and full-screen button. Playback runs on
 * GSYVideoManager's one MediaPlayer.
 */
public class GSYBaseVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Attaches the full-screen player to the window (open) and takes it away (close).
     */
    public interface FullScreenOperate {
        void open(View view);

        void close(View view);
    }

    /**
     * Must be set before startWindowFullscreen or backFromFull run, as both call it without a null
     * check.
     */
    public FullScreenOperate fullScreenOperate;

    private String url;
    private String title;
    /**
     * Not cleared after onPrepared uses it; 0 or less means start from the beginning.
     */
    private long seekOnStart;
    private boolean isTouchWiget;
    private boolean showDragProgressText;
    /**
     * X of the last ACTION_DOWN, where a drag-to-seek gesture began.
     */
    private float downX;
    private GSYSampleCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;
    /** The open full-screen player of this inline one. */
    private GSYBaseVideoPlayer fullPlayer;
    /** This player's video surface while it exists. */
    private SurfaceHolder surface;

    private final FrameLayout thumbContainer;
    private final TextView titleTextView;
    private final Button backButton;
    private final Button fullscreenButton;
    private final SeekBar seekBar;
    private final TextView dragProgressText;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Children stack bottom to top in the order added: surface, cover, top bar, bottom bar and
        // last the drag text, so the cover hides the video and the bars and text draw over both.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        thumbContainer.setBackgroundColor(Color.DKGRAY);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = bar(context, Gravity.TOP);
        backButton = new Button(context);
        backButton.setText("返回");
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout bottom = bar(context, Gravity.BOTTOM);
        seekBar = new SeekBar(context);
        // 0 to 100, a percent of the duration, matching onProgress and the seek math below.
        seekBar.setMax(100);
        dragProgressText = new TextView(context);
        dragProgressText.setTextColor(Color.WHITE);
        dragProgressText.setVisibility(GONE);
        addView(dragProgressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fullscreenButton = new Button(context);
        fullscreenButton.setText("全屏");
        bottom.addView(fullscreenButton);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && showDragProgressText) {
                    // Percent to seconds: progress 25 of a 120000 ms video gives 25 * 120000 / 100
                    // / 1000 = 30, shown as 00:30; minutes keep counting past 59.
                    long seconds = (long) progress * getDuration() / 100 / 1000;
                    dragProgressText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    dragProgressText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragProgressText.setVisibility(GONE);
                // Seeks only on release, not while dragging: progress 25 of 120000 ms seeks to
                // 30000 ms.
                seekTo((long) bar.getProgress() * getDuration() / 100);
            }
        });
    }

    private LinearLayout bar(Context context, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Partly transparent black (alpha 0x99) so the video shows through the bars.
        bar.setBackgroundColor(0x99000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    /**
     * The video this player plays next, and its title.
     */
    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        // Keeps an open full-screen copy's URL and title in step, such as when a list moves to its
        // next entry.
        if (fullPlayer != null) {
            fullPlayer.setUp(url, title);
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public Button getBackButton() {
        return backButton;
    }

    public Button getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * The cover shown until the video plays.
     */
    public void setThumbImageView(View view) {
        // Replaces any earlier cover instead of stacking views.
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * True: a sideways drag over the video seeks by the share of the width dragged.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    /**
     * True: the position that the seek bar is dragged to shows over the video until it is let go.
     */
    public void setShowDragProgressTextOnSeekBar(boolean showDragProgressText) {
        this.showDragProgressText = showDragProgressText;
    }

    /**
     * The position (ms) the next start of playback seeks to once prepared.
     */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /**
     * Prepares the video and plays it once prepared.
     */
    public void startPlayLogic() {
        // The cover stays until onPrepared hides it; the manager's prepare also drops whatever
        // played before.
        thumbContainer.setVisibility(VISIBLE);
        getGSYVideoManager().prepare(url, this);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public int getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        return getGSYVideoManager().getCurrentPosition();
    }

    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    public void onPrepared() {
        // Seek before start so playback begins at the saved position.
        if (seekOnStart > 0) {
            seekTo(seekOnStart);
        }
        getGSYVideoManager().start();
        thumbContainer.setVisibility(GONE);
        if (videoAllCallBack != null) {
            // The title goes as the first of the extra objects.
            videoAllCallBack.onPrepared(url, title);
        }
    }

    /**
     * The video played to its end.
     */
    public void onAutoCompletion() {
        thumbContainer.setVisibility(VISIBLE);
    }

    public void onProgress(int position, int duration, int buffered) {
        // Percent played, in long so position * 100 cannot overflow int past about 21474836 ms;
        // 30000 of 120000 ms gives 25. A zero duration gives 0 instead of dividing by zero.
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        // Updates both this bar and an open copy's, since the manager reports only to the player
        // that called prepare.
        for (GSYBaseVideoPlayer shown : new GSYBaseVideoPlayer[]{this, fullPlayer}) {
            if (shown != null) {
                shown.seekBar.setProgress(progress);
                shown.seekBar.setSecondaryProgress(buffered);
            }
        }
        if (progressListener != null) {
            progressListener.onProgress(progress, buffered, position, duration);
        }
    }

    /**
     * True while this player's full-screen window is open.
     */
    public boolean isIfCurrentIsFullscreen() {
        return fullPlayer != null;
    }

    /**
     * Opens a second player that takes over this one's playback, attached through
     * fullScreenOperate.open; its full-screen and back buttons hand playback back.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The copy never calls prepare; it shows the shared MediaPlayer once its own surface is
        // created and becomes the display.
        GSYBaseVideoPlayer full = new GSYBaseVideoPlayer(context);
        full.setUp(url, title);
        full.isTouchWiget = isTouchWiget;
        full.showDragProgressText = showDragProgressText;
        // Hidden at once so the copy shows the shared video rather than a cover.
        full.thumbContainer.setVisibility(GONE);
        // Calls this inline player's backFromFull, since the copy has no fullPlayer of its own.
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View view) {
                backFromFull(view.getContext());
            }
        };
        full.fullscreenButton.setText("退出全屏");
        full.fullscreenButton.setOnClickListener(back);
        full.backButton.setOnClickListener(back);
        // Set before open so this player's surfaceCreated, if it fires again, leaves the display
        // to the copy.
        fullPlayer = full;
        fullScreenOperate.open(full);
        return full;
    }

    /**
     * Takes playback back from the full-screen player, closes it and restores portrait; false
     * when none is open.
     */
    public boolean backFromFull(Context context) {
        // context must be an Activity, as it is cast to request portrait at the end.
        GSYBaseVideoPlayer full = fullPlayer;
        if (full == null) {
            return false;
        }
        // Cleared before close so isIfCurrentIsFullscreen reads false and progress stops going to
        // the copy.
        fullPlayer = null;
        fullScreenOperate.close(full);
        if (surface != null) {
            // Hands the display back to this player's surface; the copy's later surfaceDestroyed
            // finds its holder no longer current and changes nothing. Without a live surface the
            // display is left as it is.
            getGSYVideoManager().setDisplay(surface);
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without drag-to-seek, touches get the normal FrameLayout handling.
        if (!isTouchWiget) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // A drag counts only on release, past the touch slop and with a measured width: 270 px
            // on a 1080 px view of a 120000 ms video seeks 30000 ms forward from the current
            // position.
            int duration = getDuration();
            long target = getCurrentPositionWhenPlaying() + (long) ((event.getX() - downX) * duration / getWidth());
            // Clamped to 0..duration; before prepare duration is 0 and the manager ignores the
            // seek.
            seekTo(Math.max(0, Math.min(target, duration)));
        }
        // Consumes every event, ACTION_DOWN included, which is needed to receive the matching
        // ACTION_UP.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        // While a full-screen copy is open, its surface keeps the display.
        if (fullPlayer == null) {
            getGSYVideoManager().setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // Drops the manager's display only if this holder is the one in use.
        getGSYVideoManager().releaseDisplay(holder);
    }
}
