/*
 * Wraps one MDWebview in a full-size frame and passes page operations on to it: loading,
 * reloading, moving through history, attributes, callbacks and events. The browser makes its own
 * webview and hands it both itself and the window, so the webview can reach back to them.
 * closePage only detaches the browser from its parent; destory removes the webview and destroys
 * it.
 */
package com.pelronor.hybird.md.engine.webview.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.window.MDFragmentManager;

import org.json.JSONObject;

/**
 * The view group around a page's MDWebview; modules may put views into it over the page.
 */
public class MDBrowser extends FrameLayout {

    private final MDWebview mdWebview;

    public MDBrowser(Context context, MDFragmentManager window) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mdWebview = new MDWebview(context, this, window);
        addView(mdWebview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MDWebview getMdWebview() {
        return mdWebview;
    }

    public void loadPage(WindowParam params) {
        mdWebview.loadUrl(params.url);
    }

    public void reloadPage() {
        mdWebview.reload();
    }

    /**
     * Shows this page in front of its siblings.
     */
    public void select(WindowParam param) {
        setVisibility(VISIBLE);
        // bringToFront moves the browser to the top of its parent's drawing order.
        bringToFront();
    }

    public void closePage() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean canGoBack() {
        return mdWebview.canGoBack();
    }

    public void goBack() {
        mdWebview.goBack();
    }

    public boolean canGoForward() {
        return mdWebview.canGoForward();
    }

    public void goForward(String animation) {
        mdWebview.goForward();
    }

    /**
     * Page attributes: bgColor (a colour such as "#ffffff") and hidden (true or false).
     */
    public void setAttr(JSONObject config) {
        if (config.has("bgColor")) {
            // Color.parseColor throws IllegalArgumentException for colour text it cannot read.
            // Both the frame and the webview take the colour, so neither shows a different one
            // behind the page.
            int color = Color.parseColor(config.optString("bgColor"));
            setBackgroundColor(color);
            mdWebview.setBackgroundColor(color);
        }
        if (config.has("hidden")) {
            // GONE takes no space. {"hidden":true} hides the browser and {"hidden":false} shows
            // it; a value that is not a boolean counts as false; with no "hidden" key, visibility
            // stays as it was.
            setVisibility(config.optBoolean("hidden") ? GONE : VISIBLE);
        }
    }

    public void excuteCallback(CallbackInfo config) {
        mdWebview.excuteCallback(config);
    }

    public void destory() {
        // The webview leaves the view tree first and is then destroyed, so it must not be used
        // afterwards.
        removeView(mdWebview);
        mdWebview.destroy();
    }

    public void dispatchEvent(String event, String data) {
        // Runs mdEvent(event, data) in the page, each argument a quoted string or null.
        mdWebview.callJs("mdEvent", event, data);
    }
}
