/*
 * Starts the app. onCreate builds the window over the activity's content frame and opens the start
 * page there under the name "main". Back presses go to that page; activity results go to the
 * window, which hands them to its registered module; permission results go to PermissionUtils.
 */
package com.pelronor.hybird.md.engine.window;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.window.fragment.BrowserFragment;

/**
 * The launcher: opens the config's start page in the window.
 */
public class MDActivity extends FragmentActivity {

    public static final String START_WINDOW = "main";

    private MDFragmentManager mdFragmentManager;
    private BrowserFragment startWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the system content frame is the root that every page and frame is
        // added to.
        mdFragmentManager = new MDFragmentManager(this, (FrameLayout) findViewById(android.R.id.content));
        startWindow = mdFragmentManager.openWindow(START_WINDOW, MDConfigLoad.loadConfigInfo(this).startPage);
    }

    public MDFragmentManager getMdFragmentManager() {
        return mdFragmentManager;
    }

    /**
     * The page goes back while it can.
     */
    @Override
    public void onBackPressed() {
        // Only the start page's history is checked; when it cannot go back, the activity's default
        // back handling runs.
        if (startWindow.canGoBack()) {
            startWindow.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mdFragmentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils finds the waiting listener by request code, so the code given to
        // requestPermissions must come back here unchanged.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
