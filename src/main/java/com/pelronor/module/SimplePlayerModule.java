/*
 * Exposes one native video player to web pages. The web side calls openVideo or openVideos with
 * JSON params and a callbackId, which opens a native frame named "video" in the webview window and
 * then drives the player held in the static mVideoPlayerNativePage. That field is filled only when
 * the frame system calls createFramePage with "videoPlayer", so each control method does nothing
 * while it is null: before a video is opened and after closeVideo or backPress clear it. Results
 * return to the page through excuteCallback as JSON maps keyed by the caller's callbackId.
 */
package com.pelronor.module;

import android.content.Context;
import android.view.View;

import com.pelronor.hybird.md.engine.bridge.INativePageModule;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.NativePage;
import com.pelronor.hybird.md.engine.entity.Rect;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.util.MDJsonUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.window.IFrameGroupNativePage;
import com.pelronor.hybird.md.engine.window.IFramePage;
import com.pelronor.hybird.module.model.GSYVideoModel;
import com.pelronor.hybird.module.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimplePlayerModule extends MDModule implements INativePageModule{
    private Context context;
    /**
     * Static, so every module instance shares one player; the page created most recently by
     * createFramePage is the one all instances control.
     */
    static VideoPlayerNativePage mVideoPlayerNativePage;
    public SimplePlayerModule(Context context, MDWebview mdWebview) {
        super(context, mdWebview);
        this.context = context;
    }

    /**
     * Expects params such as {"url":..,"title":..,"x":..,"y":..,"w":..,"h":..,"position":..};
     * answers with code 0 once the player reports ready, or code 201 right away when no url is
     * given.
     */
    public void openVideo(final String params, final String callbackId){
        String url = "", title = "";
        long position = 0;
        int x = 0, y = 0, h = 0, w = 0;
        // A parse failure is only logged; url then stays "", so the request falls through to the
        // 201 answer below.
        try {
            JSONObject mJsonObject = new JSONObject(params);
            title = mJsonObject.optString("title");
            url = mJsonObject.optString("url");
            x = mJsonObject.optInt("x");
            y = mJsonObject.optInt("y");
            h = mJsonObject.optInt("h");
            w = mJsonObject.optInt("w");
            position = mJsonObject.optLong("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString yields "" for a missing key, so an absent url and an empty url both take the
        // 201 branch.
        if (url != null && !url.isEmpty()) {
            WindowParam windowParam = new WindowParam();
            windowParam.isNativePage = true;
            windowParam.name = "video";
            NativePage mNativePage = new NativePage();
            mNativePage.moduleName = "video";
            mNativePage.pageTypeName = "videoPlayer";
            windowParam.mNativePage = mNativePage;
            Rect rect = new Rect();
            // Zero or negative sizes fall back to a 300 by 200 frame at the origin, e.g.
            // {"w":-5,"h":0,"x":10} gives x 10, y 0, w 300, h 200.
            rect.x = (x <= 0) ? 0 : x;
            rect.y = (y <= 0) ? 0 : y;
            rect.h = (h <= 0) ? 200 : h;
            rect.w = (w <= 0) ? 300 : w;
            windowParam.rect = rect;
            // mVideoPlayerNativePage is used without a null check from here on; its only
            // assignment of a new page is createFramePage, and the "videoPlayer" page type set
            // above is the name that method checks for.
            mdWebview.getWindow_2().openFrame(mdWebview.getMdModleManager(), windowParam);
            // A back press on the native page tears everything down through closeVideo; the null
            // arguments are fine because closeVideo reads neither.
            mVideoPlayerNativePage.setOnBackPressedListener(new VideoPlayerNativePage.OnBackPressedListener() {
                @Override
                public void OnBackPressed() {
                    closeVideo(null, null);
                }
            });
            // Playback starts at position, which defaults to 0 when absent. The ready listener
            // fires the success callback, and the full-screen hooks move the player view in and
            // out of the window via openFrame and closeFrame.
            mVideoPlayerNativePage.openVideo(title, url, position, new VideoPlayerNativePage.OnVideoReadyListener() {
                @Override
                public void onVideoReady() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 0);
                    map.put("msg", "加载完成");
                    CallbackInfo callback = new CallbackInfo();
                    callback.callbackId = callbackId;
                    callback.data = MDJsonUtil.toJson(map);
                    excuteCallback(callback);
                }
            }, new GSYBaseVideoPlayer.FullScreenOperate() {
                @Override
                public void open(View view) {
                    openFrame(view);
                }

                @Override
                public void close(View view) {
                    closeFrame(view);
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 201);
            map.put("msg", "url地址不能为空！");
            CallbackInfo callback = new CallbackInfo();
            callback.callbackId = callbackId;
            callback.data = MDJsonUtil.toJson(map);
            excuteCallback(callback);
        }
    }

    /**
     * Playlist form of openVideo: params carries a "params" key whose value is an array of {url,
     * title, pos} entries, plus the same x, y, w, h keys. Framing, defaults and callback codes
     * match openVideo.
     */
    public void openVideos(final String params, final String callbackId){
        List<String> urls = new ArrayList<>();
        List<GSYVideoModel> urlList = new ArrayList<>();
        int x = 0, y = 0, h = 0, w = 0;
        // If the JSON cannot be parsed, no url is kept, so the request is answered with code 201
        // instead of opening a frame.
        try {
            JSONObject mJsonObject = new JSONObject(params);
            // optString turns an array value into its JSON text, which is parsed again here; a
            // missing "params" key yields "", which JSONArray rejects, leading to the 201 answer.
            JSONArray array = new JSONArray(mJsonObject.optString("params"));
            for (int i = 0; i < array.length(); i++) {
                // Every entry needs a url; pos defaults to 0 and title to "". An entry without a url
                // throws, and the whole request is answered with code 201.
                JSONObject object = new JSONObject(array.getString(i));
                String url = object.getString("url").replaceAll("\\\\","");
                long pos = object.optLong("pos");
                String title = object.optString("title");
                urls.add(url);
                GSYVideoModel gsyVideoModel = new GSYVideoModel(url,title,pos);
                urlList.add(gsyVideoModel);
            }
            // Read after the loop, so a failure inside the loop leaves the frame values at 0; the
            // list is cleared in that case anyway.
            x = mJsonObject.optInt("x");
            y = mJsonObject.optInt("y");
            h = mJsonObject.optInt("h");
            w = mJsonObject.optInt("w");
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing matters when some entries were already added before an exception: without
            // it a partial playlist would still be opened.
            urls.clear();
        }
        if (urls != null && !urls.isEmpty()) {
            WindowParam windowParam = new WindowParam();
            windowParam.isNativePage = true;
            windowParam.name = "video";
            NativePage mNativePage = new NativePage();
            mNativePage.moduleName = "video";
            mNativePage.pageTypeName = "videoPlayer";
            windowParam.mNativePage = mNativePage;
            Rect rect = new Rect();
            rect.x = (x <= 0) ? 0 : x;
            rect.y = (y <= 0) ? 0 : y;
            rect.h = (h <= 0) ? 200 : h;
            rect.w = (w <= 0) ? 300 : w;
            windowParam.rect = rect;
            mdWebview.getWindow_2().openFrame(mdWebview.getMdModleManager(), windowParam);
            mVideoPlayerNativePage.setOnBackPressedListener(new VideoPlayerNativePage.OnBackPressedListener() {
                @Override
                public void OnBackPressed() {
                    closeVideo(null, null);
                }
            });
            // Playback always starts with the first entry of the list (index 0).
            mVideoPlayerNativePage.openVideos(urlList, 0, new VideoPlayerNativePage.OnVideoReadyListener() {
                @Override
                public void onVideoReady() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 0);
                    map.put("msg", "加载完成");
                    CallbackInfo callback = new CallbackInfo();
                    callback.callbackId = callbackId;
                    callback.data = MDJsonUtil.toJson(map);
                    excuteCallback(callback);
                }
            }, new GSYBaseVideoPlayer.FullScreenOperate() {
                @Override
                public void open(View view) {
                    openFrame(view);
                }

                @Override
                public void close(View view) {
                    closeFrame(view);
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 201);
            map.put("msg", "url地址不能为空！");
            CallbackInfo callback = new CallbackInfo();
            callback.callbackId = callbackId;
            callback.data = MDJsonUtil.toJson(map);
            excuteCallback(callback);
        }
    }

    /**
     * Called from the player's full-screen hook; attaches the given view to the window with no
     * parent relation (null) so it can be laid out outside the frame.
     */
    public void openFrame(View view){
        mdWebview.getWindow_2().addViewRelation(null,view);
    }

    /**
     * Counterpart of openFrame, detaching the full-screen view when the player returns to normal
     * size.
     */
    public void closeFrame(View view){
        mdWebview.getWindow_2().removeViewRelation(view);
    }

    /**
     * This and the following control methods answer nothing back to the page; with no open player
     * they are silent no-ops.
     */
    public void resumePlay(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.resume();
        }
    }

    public void pause(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.pause();
        }
    }

    public void replay(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.replay();
        }
    }

    /**
     * A missing "position" key seeks to 0; unparsable params are only logged and no seek happens.
     */
    public void seekTo(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            JSONObject mJsonObject = null;
            try {
                mJsonObject = new JSONObject(params);
                long position = mJsonObject.optLong("position");

                mVideoPlayerNativePage.seekTo(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback is sent on every progress change with the same callbackId, so the page receives
     * a stream of updates until unRegisterPlayListener is called or the player is closed.
     */
    public void registerPlayListener(String params, final String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.setProgressChangeListener(new VideoPlayerNativePage.ProgressChangeListener() {

                @Override
                public void onProgrssChange(int progress, int secProgress, int currentPosition, int duration) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("progress", progress);
                    map.put("secProgress", secProgress);
                    map.put("currentPosition", currentPosition);
                    map.put("duration", duration);
                    CallbackInfo info = new CallbackInfo();
                    info.data = MDJsonUtil.toJson(map);
                    info.callbackId = callbackId;
                    excuteCallback(info);
                }
            });
        }
    }

    public void unRegisterPlayListener(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.unProgressChangeListener();
        }
    }

    /**
     * Unlike the other control methods this one replies, but only when a player exists; with no
     * player the page gets no callback at all.
     */
    public void getPlayStatus(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            int status = mVideoPlayerNativePage.getPlayStatus();
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            CallbackInfo info = new CallbackInfo();
            info.data = MDJsonUtil.toJson(map);
            info.callbackId = callbackId;
            excuteCallback(info);
        }
    }

    /**
     * When the player does not take the back press itself (backPress returns false), the "video"
     * frame is closed and the reference dropped. Unlike closeVideo, close() is not called on the
     * player first.
     */
    public void backPress(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            if (!mVideoPlayerNativePage.backPress()) {
                mdWebview.getWindow_2().closeFrame("video");
                mVideoPlayerNativePage = null;
            }
        }
    }

    /**
     * Order matters: the player is closed before its frame, then the static reference is cleared
     * so later control calls become no-ops.
     */
    public void closeVideo(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.close();
            mdWebview.getWindow_2().closeFrame("video");
            mVideoPlayerNativePage = null;
        }
    }

    public void toFull(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.toFull();
        }
    }

    public void toNormal(String params, String callbackId){
        if (mVideoPlayerNativePage != null) {
            mVideoPlayerNativePage.toNormal();
        }
    }

    /**
     * For "videoPlayer" a fresh page replaces the shared static one; for any other name the
     * current static page is returned unchanged, which may be null or an earlier player.
     */
    @Override
    public IFramePage createFramePage(Context context, String name, String id) {
        if ("videoPlayer".equals(name)) {
            mVideoPlayerNativePage = new VideoPlayerNativePage(context);
        }
        return mVideoPlayerNativePage;
    }

    /**
     * This module provides no grouped pages, so every request gets null.
     */
    @Override
    public IFrameGroupNativePage createFrameGroupPage(Context context, String name, String id) {
        return null;
    }
}
