/*
 * MDFragmentManager sets a frame page's layout params from the frame rect, then adds
 * getContentView() to the window root, and takes that view out again when the frame closes.
 */
package com.pelronor.hybird.md.engine.window;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.WindowParam;

import org.json.JSONObject;

/**
 * A page shown in a frame over the window; its content view is what the frame shows.
 */
public interface IFramePage {
    ViewGroup getContentView();

    boolean canGoBack();

    boolean canGoForward();

    void closePage();

    void destory();

    void dispatchEvent(String event, String data);

    void excuteCallback(CallbackInfo callbackInfo);

    void goBack();

    void goForward(String animation);

    void loadPage(WindowParam param);

    /**
     * The size and margins arrive already turned from CSS px into device px.
     */
    void setLayoutParams(FrameLayout.LayoutParams params);

    void reload(WindowParam param);

    void reloadPage();

    void select(WindowParam param);

    void setAttr(JSONObject config);

    void setVisibility(int visibility);
}
