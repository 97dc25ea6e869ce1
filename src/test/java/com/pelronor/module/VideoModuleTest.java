/*
 * Robolectric tests of the "video" module driven through page calls. ShadowMediaPlayer is given
 * both test urls as 60-second media, and advancing the main looper's clock moves playback forward.
 * The helpers send actions through Launch.exec, read the top view of the window as the player, and
 * read back the page's last JavaScript. Tests cover opening at a rect, playing a list in turn,
 * pause/resume/seek/replay, progress reports, full screen and back handling, closing, and seeking
 * by a sideways drag.
 */
package com.pelronor.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelronor.Launch;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.hybird.module.model.GSYVideoModel;
import com.pelronor.hybird.module.video.ListGSYVideoPlayer;
import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {

    private static final String FIRST = "https://media.example/first.mp4";
    private static final String SECOND = "https://media.example/second.mp4";

    private MDActivity activity;
    private MDWebview page;

    @Before
    public void launch() throws Exception {
        for (String url : new String[]{FIRST, SECOND}) {
            // MediaInfo gives a duration of 60000 ms and a preparation delay of 0, so prepare
            // finishes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        activity = Launch.start().get();
        page = Launch.page(activity);
    }

    private void exec(String action, String params, String callbackId) {
        Launch.exec(page, "video", action, params, callbackId);
    }

    private void open(long position) {
        exec("openVideo", "{\"url\":\"" + FIRST + "\",\"title\":\"第一集\",\"position\":" + position + ",\"x\":10,\"y\":20}", "open");
    }

    private static void play(int seconds) {
        // Advancing the main looper's clock advances the shadow player's position by the same
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The top view of the window when it is a player (inline or full screen), else null. */
    private GSYBaseVideoPlayer top() {
        ViewGroup window = Launch.window(activity);
        View top = window.getChildAt(window.getChildCount() - 1);
        // Returns null after the player has been removed, which the close tests depend on.
        return top instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) top : null;
    }

    private int position() {
        // Assumes a player is on top; it fails with a NullPointerException otherwise.
        return top().getCurrentPositionWhenPlaying();
    }

    private String status() {
        // getPlayStatus answers through the callback, so the returned string is the whole
        // mdCallback call, or the previous JavaScript if nothing was sent.
        exec("getPlayStatus", "{}", "status");
        return Launch.lastJs(page);
    }

    @Test
    public void openVideoShowsTheFrameAtItsRectAndAnswersOncePrepared() {
        open(5000);
        GSYBaseVideoPlayer player = top();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals("300x200 at 10,20", params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
        assertEquals("第一集", player.getTitleTextView().getText().toString());
        assertEquals("mdCallback(\"open\",\"{\\\"msg\\\":\\\"加载完成\\\",\\\"code\\\":0}\",null)", Launch.lastJs(page));
        // Playback starts at the requested 5000 ms, and little clock time passes before the check.
        assertTrue(position() + "", position() >= 5000 && position() < 6000);
    }

    @Test
    public void openVideosPlaysTheListInTurn() {
        // An empty list is answered with error code 201.
        exec("openVideos", "{\"params\":[]}", "none");
        assertTrue(Launch.lastJs(page), Launch.lastJs(page).contains("201"));
        exec("openVideos", "{\"params\":[{\"url\":\"" + FIRST + "\",\"pos\":57000,\"title\":\"A\"},"
                + "{\"url\":\"" + SECOND + "\",\"pos\":1000,\"title\":\"B\"}]}", "list");
        ListGSYVideoPlayer player = (ListGSYVideoPlayer) top();
        assertEquals("A", player.getTitleTextView().getText().toString());
        // A starts near 57000 of 60000, so 5 s of play runs past its end. Playback then moves on
        // to B, which starts at its own pos of 1000.
        assertTrue(position() + "", position() >= 57000);
        play(5);
        assertEquals("B", player.getTitleTextView().getText().toString());
        assertTrue(position() + "", position() >= 1000 && position() < 5000);
        // Calling the native page directly with index 1 starts at B from its 2000 ms position; the
        // looper must be idled for the posted work to run.
        SimplePlayerModule.mVideoPlayerNativePage.openVideos(Arrays.asList(new GSYVideoModel(FIRST, "A", 0),
                new GSYVideoModel(SECOND, "B", 2000)), 1, null, null);
        Launch.idle();
        assertEquals("B", player.getTitleTextView().getText().toString());
        assertTrue(position() + "", position() >= 2000 && position() < 3000);
    }

    @Test
    public void pauseResumeSeekAndReplay() {
        open(0);
        play(10);
        exec("pause", "", "");
        int paused = position();
        play(5);
        // While paused, the position does not move even though clock time passes.
        assertEquals(paused, position());
        exec("resumePlay", "", "");
        play(5);
        assertTrue(position() >= paused + 4000);
        exec("seekTo", "{\"position\":30000}", "");
        assertTrue(position() + "", position() >= 30000 && position() < 31000);
        // A seek to the full 60000 duration leaves the position below 31000.
        exec("seekTo", "{\"position\":60000}", "");
        assertTrue(position() + "", position() < 31000);
        exec("replay", "", "");
        assertTrue(position() + "", position() < 1000);
    }

    @Test
    public void playListenerReportsProgressUntilUnregistered() {
        open(30000);
        exec("registerPlayListener", "", "progress");
        play(2);
        String report = Launch.lastJs(page);
        // After 2 s from 30000, the position is about 32000 of 60000. The progress check is a
        // prefix match, so any value starting with 5 passes.
        assertTrue(report, report.startsWith("mdCallback(\"progress\"") && report.contains("\\\"duration\\\":60000")
                && report.contains("\\\"progress\\\":5"));
        exec("unRegisterPlayListener", "", "");
        play(3);
        // Once unregistered, 3 more seconds send nothing new to the page.
        assertEquals(report, Launch.lastJs(page));
    }

    @Test
    public void fullScreenTakesOverPlaybackAndHandsItBack() {
        open(0);
        GSYBaseVideoPlayer inline = top();
        exec("toFull", "", "");
        GSYBaseVideoPlayer full = top();
        // The full-screen player is a separate, non-list player filling the window in landscape,
        // and getPlayStatus reports status 1 while it is shown.
        assertFalse(full instanceof ListGSYVideoPlayer);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(status().contains("\\\"status\\\":1"));
        play(3);
        int reached = position();
        assertTrue(reached >= 3000);
        // Returning to normal removes the full-screen player, puts the inline one back on top in
        // portrait, and continues from the position the full-screen player had reached.
        exec("toNormal", "", "");
        assertNull(full.getParent());
        assertEquals(inline, top());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(status().contains("\\\"status\\\":0"));
        play(1);
        assertTrue(position() >= reached + 1000);
    }

    @Test
    public void backPressLeavesFullScreenFirstThenCloses() {
        open(0);
        GSYBaseVideoPlayer inline = top();
        exec("toFull", "", "");
        // The first back press only leaves full screen; the second removes the inline player.
        exec("backPress", "", "");
        assertEquals(inline, top());
        assertTrue(status().contains("\\\"status\\\":0"));
        exec("backPress", "", "");
        assertNull(inline.getParent());
        open(0);
        // The player's own back button also closes it, leaving no player on top.
        top().getBackButton().performClick();
        assertNull(top());
    }

    @Test
    public void closeVideoStopsAndLaterCallsDoNothing() {
        open(0);
        GSYBaseVideoPlayer player = top();
        exec("closeVideo", "", "");
        assertNull(player.getParent());
        // Closing releases the media, so the duration reads 0.
        assertEquals(0, player.getDuration());
        String last = Launch.lastJs(page);
        exec("pause", "", "");
        // After closing, neither pause nor getPlayStatus sends anything to the page, so the last
        // JavaScript is unchanged.
        assertEquals(last, status());
    }

    @Test
    public void sidewaysDragSeeksByTheShareOfTheWidth() {
        open(0);
        GSYBaseVideoPlayer player = top();
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // A drag from x 0 to half the player's width seeks by half of the 60000 duration, to about
        // 30000.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, player.getWidth() / 2f, 100, 0));
        Launch.idle();
        assertTrue(position() + "", position() >= 30000 && position() < 31000);
    }
}
