/*
 * Hosts an MDBrowser view that is handed in from outside inside a support Fragment, and passes
 * every IFrameGroupNativePage call on to that browser. newInstance stores the page name and URL in
 * the fragment arguments. setMDBrowser, and setListener if used, must be called before the view is
 * created. onCreateView then notifies the listener, moves the browser into the inflated layout and
 * loads the URL from the arguments. Each page method checks for a missing browser, and without one
 * it does nothing or returns false.
 */
package com.pelronor.hybird.md.engine.window.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;
import com.pelronor.hybird.md.engine.window.IFrameGroupNativePage;
import com.pelronor.mdmodule.R;

import org.json.JSONObject;

public class BrowserFragment extends Fragment implements IFrameGroupNativePage {

    /**
     * Argument keys, written by newInstance and read back by loadRealUrl.
     */
    public static final String REAL_URL = "realUrl";
    public static final String NAME = "name";
    private String name;
    private String realUrl;

    /**
     * The fragment never builds this view itself; it only holds the one passed to setMDBrowser,
     * which is why every delegating method below checks it for null first.
     */
    MDBrowser mdBrowser;

    public void setMDBrowser(MDBrowser mdBrowser) {
        this.mdBrowser = mdBrowser;
    }

    /**
     * Called from onCreateView with the current browser, which may still be null when no browser
     * has been set.
     */
    OnBrowserAttachListener listener;

    public void setListener(OnBrowserAttachListener listener) {
        this.listener = listener;
    }

    /**
     * The values go into the arguments Bundle rather than fields, because Android keeps a
     * fragment's arguments when it recreates the fragment.
     */
    public static BrowserFragment newInstance(String name, String realUrl) {
        Bundle args = new Bundle();
        args.putString(NAME, name);
        args.putString(REAL_URL, realUrl);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_layout, null);
        LinearLayout browserContent = view.findViewById(R.id.browser_content);
        // The listener runs before the browser is moved, so at that point the browser may still
        // sit in its previous parent.
        if (listener != null) {
            listener.onAttach(mdBrowser);
        }
        // A recreated view takes the MDBrowser over from the old layout; a fragment that the system
        // made again has none set, and its layout stays empty.
        if (browserContent != null && mdBrowser != null) {
            // A View can belong to only one parent; calling addView while the browser is still
            // attached elsewhere would throw IllegalStateException.
            if (mdBrowser.getParent() != null) {
                ((ViewGroup) mdBrowser.getParent()).removeView(mdBrowser);
            }
            browserContent.addView(mdBrowser);
        }
        // This runs on every view creation, so each recreated view loads the URL again.
        loadRealUrl();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void loadRealUrl() {
        // If the arguments are missing or empty, name and realUrl keep their earlier values, which
        // are null on first use, and nothing is loaded.
        if (getArguments() != null && getArguments().size() > 0) {
            name = getArguments().getString(NAME);
            realUrl = getArguments().getString(REAL_URL);
        }
        // For example, newInstance("home", "") gives an empty realUrl, so TextUtils.isEmpty is
        // true and no load happens.
        if (mdBrowser != null && !TextUtils.isEmpty(realUrl)) {
            mdBrowser.getMdWebview().loadUrl(realUrl);
        }
    }

    @Override
    public void loadPage(WindowParam params) {
        if (mdBrowser != null) {
            mdBrowser.loadPage(params);
        }
    }

    @Override
    public void reloadPage() {
        if (mdBrowser != null) {
            mdBrowser.reloadPage();
        }
    }

    @Override
    public void select(WindowParam param) {
        if (mdBrowser != null) {
            mdBrowser.select(param);
        }
    }

    public ViewGroup getBrowserView() {
        return mdBrowser;
    }

    @Override
    public void closePage() {
        if (mdBrowser != null) {
            mdBrowser.closePage();
        }
    }

    @Override
    public boolean canGoBack() {
        // Without a browser this returns false, so a caller treats the page as having no history.
        if (mdBrowser != null) {
            return mdBrowser.canGoBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (mdBrowser != null) {
            mdBrowser.goBack();
        }
    }

    @Override
    public boolean canGoForward() {
        if (mdBrowser != null) {
            return mdBrowser.canGoForward();
        }
        return false;
    }

    @Override
    public void goForward(String animation) {
        if (mdBrowser != null) {
            mdBrowser.goForward(animation);
        }
    }

    @Override
    public void setAttr(JSONObject config) {
        if (mdBrowser != null) {
            mdBrowser.setAttr(config);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mdBrowser != null) {
            mdBrowser.setVisibility(visibility);
        }
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        if (mdBrowser != null) {
            mdBrowser.setLayoutParams(params);
        }
    }

    @Override
    public void excuteCallback(CallbackInfo config) {
        if (mdBrowser != null) {
            mdBrowser.excuteCallback(config);
        }
    }

    @Override
    public void destory() {
        if (mdBrowser != null) {
            mdBrowser.destory();
        }
    }

    @Override
    public void dispatchEvent(String event, String data) {
        if (mdBrowser != null) {
            mdBrowser.dispatchEvent(event, data);
        }
    }

    @Override
    public MDBrowser getMDBrowser() {
        return mdBrowser;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Lets the host see or prepare the browser each time this fragment creates its view.
     */
    public interface OnBrowserAttachListener {
        void onAttach(MDBrowser mdBrowser);
    }
}
