/*
 * MDFragmentManager keeps these by window name, sends each event to them and puts views into the
 * browser from getMDBrowser(). Every method except getMDBrowser and getFragment has a matching
 * MDBrowser method, so an implementation can pass those calls to its browser.
 */
package com.pelronor.hybird.md.engine.window;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;

import org.json.JSONObject;

/**
 * A window page held in a fragment around an MDBrowser.
 */
public interface IFrameGroupNativePage {
    void loadPage(WindowParam params);

    void reloadPage();

    void select(WindowParam param);

    void closePage();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward(String animation);

    void setAttr(JSONObject config);

    void setVisibility(int visibility);

    void setLayoutParams(FrameLayout.LayoutParams params);

    void excuteCallback(CallbackInfo config);

    void destory();

    void dispatchEvent(String event, String data);

    MDBrowser getMDBrowser();

    Fragment getFragment();
}
