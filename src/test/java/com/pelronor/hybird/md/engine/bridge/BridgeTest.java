/*
 * Robolectric tests of the link between a web page and its native modules. Each test starts the
 * app through Launch, takes its first MDWebview and the module registered as "video", and then
 * makes module calls. It checks the JavaScript the page last received via Launch.lastJs, the views
 * placed in the window, activity results, permission requests and dialogs, native frames, and the
 * BrowserFragment that hosts a page. The @Before method runs before every test, so no test sees
 * state left by another.
 */
package com.pelronor.hybird.md.engine.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelronor.Launch;
import com.pelronor.hybird.md.engine.entity.NativePage;
import com.pelronor.hybird.md.engine.entity.Rect;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.hybird.md.engine.window.MDFragmentManager;
import com.pelronor.hybird.md.engine.window.fragment.BrowserFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Set afresh by launch before every test: the started activity, its first page, and that
     * page's "video" module.
     */
    private MDActivity activity;
    private MDWebview page;
    private MDModule video;

    /** A module of the running page that hears its activity results. */
    static class ResultModule extends MDModule {
        /**
         * Holds requestCode then resultCode for each call, in arrival order, so one result adds
         * two entries.
         */
        final List<Integer> results = new ArrayList<>();

        ResultModule(Context context, MDWebview mdWebview) {
            super(context, mdWebview);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            results.add(requestCode);
            results.add(resultCode);
        }
    }

    @Before
    public void launch() throws Exception {
        activity = Launch.start().get();
        page = Launch.page(activity);
        // The module is looked up by name through the page's module manager, the same path that
        // page calls take.
        video = page.getMdModleManager().getModule("video");
    }

    @Test
    public void pageCallsAModuleActionByName() {
        // An empty url makes the video module answer with an error JSON (code 201) as data and a
        // null error argument. An unknown module or action instead fills the third argument with a
        // message and leaves data null.
        Launch.exec(page, "video", "openVideo", "{\"url\":\"\"}", "c1");
        assertEquals("mdCallback(\"c1\",\"{\\\"msg\\\":\\\"url地址不能为空！\\\",\\\"code\\\":201}\",null)", Launch.lastJs(page));
        // The manager hands back the same instance on every lookup, so state held by a module
        // lasts across calls.
        assertSame(video, page.getMdModleManager().getModule("video"));
        assertEquals("video", video.getModuleName());
        Launch.exec(page, "nothing", "openVideo", "{}", "c2");
        assertEquals("mdCallback(\"c2\",null,\"no module nothing\")", Launch.lastJs(page));
        Launch.exec(page, "video", "fly", "{}", "c3");
        assertEquals("mdCallback(\"c3\",null,\"no action fly in module video\")", Launch.lastJs(page));
    }

    @Test
    public void moduleAnswersThePage() {
        video.excuteCallback("c4", "{}", "bad");
        assertEquals("mdCallback(\"c4\",\"{}\",\"bad\")", Launch.lastJs(page));
        video.sendEvent("ready", "yes");
        assertEquals("mdEvent(\"ready\",\"yes\")", Launch.lastJs(page));
        // The callback is posted to the main thread rather than run at once, so the page still
        // shows the earlier event until the looper is idled. An empty CallbackInfo then yields
        // null for all three arguments.
        video.excuteCallbackOnMainThread(new com.pelronor.hybird.md.engine.entity.CallbackInfo());
        assertEquals("mdEvent(\"ready\",\"yes\")", Launch.lastJs(page));
        Launch.idle();
        assertEquals("mdCallback(null,null,null)", Launch.lastJs(page));
    }

    @Test
    public void moduleInsertsAndRemovesViews() {
        View overWindow = new View(activity);
        View overPage = new View(activity);
        // A view inserted into the current window ends up under the window root, while one
        // inserted into the webview ends up under the page's MDBrowser.
        video.insertViewToCurWindow(overWindow, new FrameLayout.LayoutParams(10, 10));
        video.insertViewToCurWebview(overPage, new FrameLayout.LayoutParams(10, 10), MDActivity.START_WINDOW);
        assertSame(Launch.window(activity), overWindow.getParent());
        assertSame(page.getMdBrowser(), overPage.getParent());
        video.removeViewFromCurWindow(overWindow);
        // removeViewFromCurWindow also detaches the view that sits in the webview, since both
        // parents end up null.
        video.removeViewFromCurWindow(overPage);
        assertNull(overWindow.getParent());
        assertNull(overPage.getParent());
    }

    @Test
    public void moduleGetsItsActivityResult() {
        ResultModule module = new ResultModule(activity, page);
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Activity.RESULT_OK is -1, so the recorded list for request code 7 reads "[7, -1]".
        module.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("[7, -1]", module.results.toString());
    }

    @Test
    public void moduleAsksForPermissions() {
        final List<String> answers = new ArrayList<>();
        PermissionUtils.OnPermissionListener listener = new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                answers.add("denied " + deniedPermissions[0]);
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        // Without the grant, setPermiss asks the activity for the permission. The denied answer
        // under request code 1 reaches the listener with the denied name. After the grant, a
        // second setPermiss reports granted, and the list shows denial first.
        video.setPermiss(camera, listener);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        video.setPermiss(camera, listener);
        assertEquals("[denied android.permission.CAMERA, granted]", answers.toString());
    }

    /** The text or button in the dialog that shows exactly this text. */
    private static TextView text(Dialog dialog, String part) {
        // Searches the whole view tree of the dialog's window, starting at its decor view.
        return text(dialog.getWindow().getDecorView(), part);
    }

    /**
     * Depth-first search that needs the full text to match exactly and returns the first hit. It
     * returns null when nothing matches; leaves that are not ViewGroups skip the loop through its
     * instanceof condition.
     */
    private static TextView text(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void permissionDialogOpensSettingsOnlyOnApply() {
        // The message names the permission given, "相机", and the app name "MDModule".
        video.showPermissionDialog("相机", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, "由于MDModule无法获取相机, 不能正常运行, 请开启权限后再使用。设置路径: 应用管理->MDModule->权限") != null);
        // Cancel only closes the dialog; no activity is started.
        text(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        video.showPermissionDialog("相机", "");
        // Showing the dialog again reuses the same Dialog object instead of building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // Apply closes the dialog and opens the system app-details settings screen for this app's
        // package.
        text(dialog, "申请").performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelronor.mdmodule", settings.getDataString());
    }

    @Test
    public void nativeFrameOpensAtItsRectAndCloses() {
        MDFragmentManager window = activity.getMdFragmentManager();
        WindowParam param = new WindowParam();
        param.name = "video";
        param.isNativePage = true;
        param.mNativePage = new NativePage();
        param.mNativePage.moduleName = "video";
        param.mNativePage.pageTypeName = "videoPlayer";
        param.rect = new Rect();
        param.rect.x = 10;
        param.rect.y = 20;
        param.rect.w = 300;
        param.rect.h = 200;
        // The rect is scaled by screen density: with density 2, a rect of 300x200 at 10,20 becomes
        // 600x400 at 20,40 in pixels.
        activity.getResources().getDisplayMetrics().density = 2;
        window.openFrame(page.getMdModleManager(), param);
        ViewGroup root = Launch.window(activity);
        // The newly opened frame is taken to be the last child of the window root.
        View frame = root.getChildAt(root.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals("600x400 at 20,40", params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
        window.closeFrame("video");
        assertNull(frame.getParent());

        View cover = new View(activity);
        // With no related view given, the cover is added to the window root with MATCH_PARENT
        // width.
        window.addViewRelation(null, cover);
        assertSame(root, cover.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cover.getLayoutParams().width);
        window.removeViewRelation(cover);
        assertNull(cover.getParent());
    }

    @Test
    public void browserFragmentForwardsPageCalls() throws Exception {
        BrowserFragment fragment = Launch.startWindow(activity);
        MDBrowser browser = fragment.getMDBrowser();
        final List<MDBrowser> attached = new ArrayList<>();
        // The second fragment gets its browser before being attached. The listener then reports
        // that same browser on attach, and the browser loads the fragment's url.
        BrowserFragment second = BrowserFragment.newInstance("second", "file:///android_asset/index.html#2");
        second.setMDBrowser(new MDBrowser(activity, activity.getMdFragmentManager()));
        second.setListener(new BrowserFragment.OnBrowserAttachListener() {
            @Override
            public void onAttach(MDBrowser mdBrowser) {
                attached.add(mdBrowser);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, second).commitNow();
        assertSame(second.getMDBrowser(), attached.get(0));
        assertEquals("file:///android_asset/index.html#2", shadowOf(second.getMDBrowser().getMdWebview()).getLastLoadedUrl());

        WindowParam next = new WindowParam();
        next.url = "file:///android_asset/index.html?next";
        // loadPage, reloadPage and the history calls all act on the first page, which this
        // fragment hosts.
        fragment.loadPage(next);
        assertEquals(next.url, shadowOf(page).getLastLoadedUrl());
        fragment.reloadPage();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        shadowOf(page).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(page).pushEntryToHistory(next.url);
        // With two history entries, the back press reaches the page as one goBack, and goForward
        // adds one goForward.
        activity.onBackPressed();
        fragment.goForward("none");
        assertEquals("back 1, forward 1", "back " + shadowOf(page).getGoBackInvocations() + ", forward " + shadowOf(page).getGoForwardInvocations());
        // "#ff0000" becomes the opaque colour 0xffff0000; hidden hides the browser, and a later
        // select shows it again.
        fragment.setAttr(new JSONObject("{\"bgColor\":\"#ff0000\",\"hidden\":true}"));
        assertEquals(0xffff0000, shadowOf(page).getBackgroundColor());
        assertEquals(View.GONE, browser.getVisibility());
        fragment.select(next);
        assertEquals(View.VISIBLE, browser.getVisibility());
        fragment.dispatchEvent("tick", "1");
        assertEquals("mdEvent(\"tick\",\"1\")", Launch.lastJs(page));
        // Closing detaches the browser from its parent; destory then destroys the webview itself.
        fragment.closePage();
        assertNull(browser.getParent());
        fragment.destory();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
