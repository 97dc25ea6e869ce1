/*
 * Robolectric test helpers: start builds and resumes the app's launcher activity, and the others
 * reach its start-window fragment, its MDWebview and its content view, run page calls through the
 * page's "md" JavaScript interface, and read back what the page evaluated or loaded.
 */
package com.pelronor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelronor.hybird.md.engine.webview.MDModleManager;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.hybird.md.engine.window.fragment.BrowserFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would and acts as its start page.
 */
public final class Launch {

    /** The manifest's launcher activity, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MDActivity> start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package manager's launch intent, so it follows the manifest;
        // the cast below assumes it is an MDActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        return (ActivityController<MDActivity>) Robolectric.buildActivity(launcher, launch).setup();
    }

    public static BrowserFragment startWindow(MDActivity activity) {
        // Null if no fragment carries the START_WINDOW tag; the cast assumes a BrowserFragment.
        return (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag(MDActivity.START_WINDOW);
    }

    public static MDWebview page(MDActivity activity) {
        return startWindow(activity).getMDBrowser().getMdWebview();
    }

    public static ViewGroup window(MDActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** What the page last ran, such as mdCallback(...) or mdEvent(...). */
    public static String lastJs(WebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The page's md.exec(module, action, params, callbackId); then the main thread runs. */
    public static void exec(MDWebview page, String module, String action, String params, String callbackId) {
        ((MDModleManager) shadowOf(page).getJavascriptInterface("md")).exec(module, action, params, callbackId);
        // Runs main-looper work queued by exec, so lastJs afterwards sees the page's reply.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window's views, one a line, a page with the URL it loaded. */
    public static String describe(View view, String indent) {
        // Each nesting level adds two spaces: a FrameLayout holding a WebView gives "FrameLayout"
        // then "  WebView showing" with its last URL.
        StringBuilder out = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof WebView) {
            out.append(" showing ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
