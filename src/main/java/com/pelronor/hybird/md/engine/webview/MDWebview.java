/*
 * A WebView with JavaScript turned on. Calls from the page come in through its MDModleManager.
 * Answers go back by building the text of a JavaScript call and evaluating it in the page;
 * excuteCallbackOnMainThread posts that step to the main looper for callers on other threads. The
 * webview also holds the MDBrowser around it and the MDFragmentManager window, so modules can
 * reach both.
 */
package com.pelronor.hybird.md.engine.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;
import com.pelronor.hybird.md.engine.window.MDFragmentManager;

import org.json.JSONObject;

/**
 * A page of the app. Its module manager is the page's "md" object; modules answer it through
 * mdCallback(id, data, error) and mdEvent(name, data).
 */
public class MDWebview extends WebView {

    private final MDBrowser mdBrowser;
    private final MDFragmentManager window;
    private final MDModleManager mdModleManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MDWebview(Context context, MDBrowser mdBrowser, MDFragmentManager window) {
        super(context);
        this.mdBrowser = mdBrowser;
        this.window = window;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        // The manager gets this webview so its modules, and the errors for unknown calls, can
        // answer into the page.
        mdModleManager = new MDModleManager(context, this);
        addJavascriptInterface(mdModleManager, "md");
    }

    public MDFragmentManager getWindow_2() {
        return window;
    }

    public MDModleManager getMdModleManager() {
        return mdModleManager;
    }

    public MDBrowser getMdBrowser() {
        return mdBrowser;
    }

    public void excuteCallback(CallbackInfo callbackInfo) {
        callJs("mdCallback", callbackInfo.callbackId, callbackInfo.data, callbackInfo.error);
    }

    public void excuteCallbackOnMainThread(final CallbackInfo callbackInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                excuteCallback(callbackInfo);
            }
        });
    }

    /**
     * Runs function(args...) in the page, each argument a JavaScript string or null.
     */
    public void callJs(String function, String... args) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int index = 0; index < args.length; index++) {
            // JSONObject.quote gives an escaped string literal: callJs("mdCallback", "7", null,
            // "no module x") runs mdCallback("7",null,"no module x").
            js.append(index == 0 ? "" : ",").append(args[index] == null ? "null" : JSONObject.quote(args[index]));
        }
        // WebView calls belong on the main thread, and callers on other threads go through
        // excuteCallbackOnMainThread; the script's result is discarded.
        evaluateJavascript(js.append(')').toString(), null);
    }
}
