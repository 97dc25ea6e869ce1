package com.pelronor.hybird.md.engine.window;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelronor.hybird.md.engine.bridge.INativePageModule;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.Rect;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.hybird.md.engine.webview.MDModleManager;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;
import com.pelronor.hybird.md.engine.window.fragment.BrowserFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activity's window: its pages (each a BrowserFragment), the native frames over them and
 * the module that waits for an activity result.
 */
public class MDFragmentManager {

    private final FragmentActivity activity;
    private final FrameLayout root;
    private final Map<String, IFrameGroupNativePage> windows = new LinkedHashMap<>();
    private final Map<String, IFramePage> frames = new LinkedHashMap<>();
    private MDModule resultModule;

    public MDFragmentManager(FragmentActivity activity, FrameLayout root) {
        this.activity = activity;
        this.root = root;
    }

    /**
     * Opens a page in a new BrowserFragment with its own MDBrowser.
     */
    public BrowserFragment openWindow(String name, String url) {
        BrowserFragment fragment = BrowserFragment.newInstance(name, url);
        fragment.setMDBrowser(new MDBrowser(activity, this));
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment, name).commitNow();
        windows.put(name, fragment);
        return fragment;
    }

    /**
     * Sends the event to every page.
     */
    public void dispatchEvent(String event, String data) {
        for (IFrameGroupNativePage page : windows.values()) {
            page.dispatchEvent(event, data);
        }
        for (IFramePage page : frames.values()) {
            page.dispatchEvent(event, data);
        }
    }

    /**
     * Opens a native page, made by its module, over the window at the param's rect (CSS px). A
     * frame of the same name is closed first.
     */
    public void openFrame(MDModleManager modleManager, WindowParam param) {
        closeFrame(param.name);
        INativePageModule module = (INativePageModule) modleManager.getModule(param.mNativePage.moduleName);
        IFramePage page = module.createFramePage(activity, param.mNativePage.pageTypeName, param.name);
        Rect rect = param.rect == null ? new Rect() : param.rect;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(px(rect.w), px(rect.h));
        params.leftMargin = px(rect.x);
        params.topMargin = px(rect.y);
        page.setLayoutParams(params);
        root.addView(page.getContentView());
        frames.put(param.name, page);
    }

    public void closeFrame(String name) {
        IFramePage page = frames.remove(name);
        if (page != null) {
            root.removeView(page.getContentView());
        }
    }

    /**
     * Puts the view over its anchor's parent, or over the whole window when there is no anchor.
     */
    public void addViewRelation(View anchor, View view) {
        ViewGroup parent = anchor == null ? root : (ViewGroup) anchor.getParent();
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeViewRelation(View view) {
        removeViewFromCurWindow(view);
    }

    public void insertViewToCurWindow(View view, FrameLayout.LayoutParams params) {
        root.addView(view, params);
    }

    /**
     * Puts the view into the browser of the named page.
     */
    public void insertViewToWebview(View view, FrameLayout.LayoutParams params, String name) {
        windows.get(name).getMDBrowser().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void registerFragmetForResult(MDModule module) {
        resultModule = module;
    }

    public void registerAcitvityForResult(MDModule module) {
        registerFragmetForResult(module);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the activity's result to the registered module.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultModule != null) {
            resultModule.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private int px(int cssPx) {
        return MDNativeUtils.parseCssPx(cssPx, activity);
    }
}
