/*
 * Shows a ListGSYVideoPlayer as the content view of a frame page. Most of the page callbacks are
 * empty. openVideo or openVideos must run first: each one loads the queue, adds a cover image,
 * creates the orientation helper, wires the ready callback and full-screen button, then starts
 * playback. The inline player, the orientation helper and the full-screen player are shared by the
 * later calls (full-screen switching, back handling, seeking, status). close releases every video
 * through the static GSYVideoManager and detaches the orientation listener.
 */
package com.pelronor.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.Rect;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.hybird.md.engine.window.IFramePage;
import com.pelronor.hybird.module.listener.GSYSampleCallBack;
import com.pelronor.hybird.module.listener.GSYVideoProgressListener;
import com.pelronor.hybird.module.manager.GSYVideoManager;
import com.pelronor.hybird.module.model.GSYVideoModel;
import com.pelronor.hybird.module.utils.OrientationUtils;
import com.pelronor.hybird.module.video.ListGSYVideoPlayer;
import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频播放，必须页面关闭时调用close方法内存。
 */
public class VideoPlayerNativePage implements IFramePage {

    /**
     * Values returned by getPlayStatus: FULL while the player reports full screen, NORMAL
     * otherwise.
     */
    public static final int NORMAL = 0;
    public static final int FULL = 1;

    /**
     * Cast to Activity when the orientation helper is built, so it must be an Activity for the
     * open methods to work.
     */
    private Context context;
    /**
     * Created once in the constructor and returned as the page's root view, so layout params set
     * on the page apply to it.
     */
    private ListGSYVideoPlayer videoPlayer;
    /**
     * Null until openVideo or openVideos runs; each of those calls replaces it with a new helper
     * bound to videoPlayer.
     */
    private OrientationUtils orientationUtils;
    /**
     * Player returned by startWindowFullscreen. Kept so close, backPress and toNormal can leave
     * full screen or read its position.
     */
    private GSYBaseVideoPlayer fullVideoPlayer;
    /**
     * Read by the progress bridge each time progress is reported, so replacing it redirects the
     * updates without rewiring the player.
     */
    private ProgressChangeListener progressChangeListener;

    public VideoPlayerNativePage(Context context) {
        videoPlayer = new ListGSYVideoPlayer(context);
        this.context = context;
    }

    @Nullable
    @Override
    public ViewGroup getContentView() {
        // The player is a ViewGroup itself, so it serves directly as the page view with no wrapper
        // layout.
        return videoPlayer;
    }

    @Override
    public boolean canGoBack() {
        // Reports that back is always possible; the actual back handling is in backPress.
        return true;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void closePage() {

    }

    /**
     * Does nothing; the player is released only through close.
     */
    @Override
    public void destory() {

    }

    @Override
    public void dispatchEvent(String event, String data) {

    }

    @Override
    public void excuteCallback(CallbackInfo callbackInfo) {

    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward(String animation) {

    }

    @Override
    public void loadPage(WindowParam windowParam) {

    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        // Applies the params straight to the player view, since that view is the page content.
        videoPlayer.setLayoutParams(layoutParams);
    }

    @Override
    public void reload(WindowParam windowParam) {

    }

    @Override
    public void reloadPage() {

    }

    @Override
    public void select(WindowParam windowParam) {

    }

    @Override
    public void setAttr(JSONObject jsonObject) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    /**
     * @param title
     * @param url
     * @param playPosition           开始播放的跳转时间
     * @param videoReadyListener     设置加载完毕回调
     * @param fullScreenOperate      设置启动全屏播放
     */

    public void openVideo(String title, String url, final long playPosition, final OnVideoReadyListener videoReadyListener, GSYBaseVideoPlayer.FullScreenOperate fullScreenOperate) {
        // Wraps the single URL in a one-item queue so the list player can play it at index 0.
        List<GSYVideoModel> videos = new ArrayList<GSYVideoModel>();
        GSYVideoModel gsyVideoModel = new GSYVideoModel(url, title, playPosition);
        videos.add(gsyVideoModel);
        videoPlayer.setUp(videos, true, 0);
        //增加封面
        ImageView thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
        //设置视频播放准备完成回调
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                // Keeps the base callback's behaviour before telling the caller that the video is
                // ready.
                super.onPrepared(url, objects);
                if (videoReadyListener != null) {
                    videoReadyListener.onVideoReady();
                }
            }
        });
        // The full-screen copy is seeked to the same playPosition given to openVideo.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //直接横屏
                orientationUtils.setIsLand(0);
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                fullVideoPlayer = videoPlayer.startWindowFullscreen(context, false, false);
                fullVideoPlayer.setSeekOnStart(playPosition);
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置下方显示游标效果
        videoPlayer.setShowDragProgressTextOnSeekBar(true);
        // Set before startPlayLogic so the first playback starts at playPosition; for example,
        // 5000 starts there instead of at 0.
        videoPlayer.setSeekOnStart(playPosition);
        //开始自动播放
        videoPlayer.startPlayLogic();
        // Assigned after playback has been started.
        videoPlayer.fullScreenOperate = fullScreenOperate;
    }

    /**
     * @param videoQueue         视频对像队列
     * @param index              要播放视频的索引
     * @param videoReadyListener 视频加载完成回调
     * @param fullScreenOperate
     */

    public void openVideos(final List<GSYVideoModel> videoQueue, final int index, final OnVideoReadyListener videoReadyListener, GSYBaseVideoPlayer.FullScreenOperate fullScreenOperate) {

        // Same setup as openVideo, but playback starts at the given index of the caller's queue.
        videoPlayer.setUp(videoQueue, true, index);
        //增加封面
        ImageView thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
        //设置视频播放准备完成回调
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (videoReadyListener != null) {
                    videoReadyListener.onVideoReady();
                }
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.setIsLand(0);
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                fullVideoPlayer = videoPlayer.startWindowFullscreen(context, false, false);
                // Uses the stored offset of the item at index, read from the queue when the button
                // is clicked.
                fullVideoPlayer.setSeekOnStart(videoQueue.get(index).getPlayPosition());
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置下方显示游标效果
        videoPlayer.setShowDragProgressTextOnSeekBar(true);
        // The start offset comes from the item at index.
        videoPlayer.setSeekOnStart(videoQueue.get(index).getPlayPosition());
        //开始自动播放
        videoPlayer.startPlayLogic();
        videoPlayer.fullScreenOperate = fullScreenOperate;
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        if (progressChangeListener != null) {
            // A null argument is ignored and leaves any earlier listener in place; use
            // unProgressChangeListener to clear it.
            this.progressChangeListener = progressChangeListener;
            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Forwards the four values unchanged, in the same order.
                    VideoPlayerNativePage.this.progressChangeListener.onProgrssChange(progress, secProgress, currentPosition, duration);
                }
            });
        }
    }

    public void unProgressChangeListener() {
        // Detaches the bridge from the player first, then drops the listener reference.
        videoPlayer.setGSYVideoProgressListener(null);
        progressChangeListener = null;
    }

    public void resume() {
        // Acts on the static manager, so it resumes whatever video that manager holds, not just
        // this page's player.
        GSYVideoManager.onResume();
    }

    public void pause() {
        GSYVideoManager.onPause();
    }

    public void replay() {
        // Resets the start offset so playback restarts from 0 instead of any offset set earlier.
        videoPlayer.setSeekOnStart(0);
        videoPlayer.startPlayLogic();
    }

    public void seekTo(long position) {
        // Only a position strictly below the duration is applied. For example, with a duration of
        // 60000, seeking to 60000 does nothing.
        if (videoPlayer.getDuration() > position) {
            videoPlayer.seekTo(position);
        }
    }

    /**
     * 一定要调
     */
    public void close() {
        // Leaves the full-screen window through its own button before releasing, when the
        // orientation helper reports landscape.
        if (orientationUtils != null && (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) && fullVideoPlayer != null) {
            fullVideoPlayer.getFullscreenButton().performClick();
        }
        // Drops the ready callback from the open methods before every video is released.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // The helper is null when no video was opened, hence the check.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void setOnBackPressedListener(final OnBackPressedListener listener) {
        // Replaces the back button's click handler, so the listener runs instead of any handler
        // that was set before.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnBackPressed();
            }
        });
    }

    public interface OnVideoReadyListener {
        void onVideoReady();
    }

    public interface ProgressChangeListener {
        /**
         * Same four values as the player's progress callback: progress, secondary progress,
         * current position and duration.
         */
        void onProgrssChange(int progress, int secProgress, int currentPosition, int duration);
    }

    public interface OnBackPressedListener {
        void OnBackPressed();
    }

    /**
     * A null rect falls back to a default Rect. Zero margins fall back to x and y. A zero size
     * becomes MATCH_PARENT; for example w=0, h=200 gives full width and parseCssPx(200)
     * height.
     */
    private FrameLayout.LayoutParams getFrameLayoutParams(Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        int width = MDNativeUtils.parseCssPx(rect.w, context.getApplicationContext());
        int height = MDNativeUtils.parseCssPx(rect.h, context.getApplicationContext());
        // A zero margin falls back to the position. For example, marginLeft 0 with x 16 gives
        // parseCssPx(16), while marginLeft 8 gives parseCssPx(8).
        int marginLeft = MDNativeUtils.parseCssPx(rect.marginLeft == 0 ? rect.x : rect.marginLeft, context.getApplicationContext());
        int marginTop = MDNativeUtils.parseCssPx(rect.marginTop == 0 ? rect.y : rect.marginTop, context.getApplicationContext());
        int marginRight = MDNativeUtils.parseCssPx(rect.marginRight, context.getApplicationContext());
        int marginBottom = MDNativeUtils.parseCssPx(rect.marginBottom, context.getApplicationContext());
        // MATCH_PARENT is negative, so it cannot clash with a parsed pixel size.
        width = width == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = marginTop;
        params.leftMargin = marginLeft;
        params.bottomMargin = marginBottom;
        params.rightMargin = marginRight;
        return params;
    }

    public boolean backPress() {
        // In landscape the press is used to leave full screen and returns true. Otherwise the page
        // is closed and false is returned, so the caller can go on with its own back handling.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (fullVideoPlayer != null) {
                fullVideoPlayer.getFullscreenButton().performClick();
            }
            return true;
        }
        close();
        return false;
    }

    /**
     * Enters full screen like the button does, but does not set a start offset on the full-screen
     * player.
     */
    public void toFull() {
        // Already in full screen: returns early so a second full-screen window is not opened.
        if (videoPlayer.isIfCurrentIsFullscreen()) {

            return;
        }
        orientationUtils.setIsLand(0);
        orientationUtils.resolveByClick();
        fullVideoPlayer = videoPlayer.startWindowFullscreen(context, false, false);

    }

    public void toNormal() {
        if (videoPlayer.isIfCurrentIsFullscreen() && fullVideoPlayer != null) {
            // The position is read before backFromWindowFull, while the full-screen player is
            // still active. The inline player is then seeked to it, so playback resumes where
            // full-screen viewing stopped.
            int currentPosition = fullVideoPlayer.getCurrentPositionWhenPlaying();
            GSYVideoManager.backFromWindowFull(context);
            videoPlayer.setSeekOnStart(currentPosition);
        }

    }


    public void setPlayStation(long position) {
        // Sends the seek to the manager of whichever player is showing, the full-screen copy or
        // the inline one.
        if (videoPlayer.isIfCurrentIsFullscreen()) {
            fullVideoPlayer.getGSYVideoManager().seekTo(position);
        } else {
            videoPlayer.getGSYVideoManager().seekTo(position);
        }
    }

    public int getPlayStatus() {
        // Derived from the player's own full-screen flag rather than from the orientation helper.
        return videoPlayer.isIfCurrentIsFullscreen() ? FULL : NORMAL;

    }
}
