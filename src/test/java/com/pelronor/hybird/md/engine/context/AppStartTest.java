/*
 * Robolectric tests of app start-up and lifecycle, each starting the app through Launch. They
 * cover the first page and the activity stack, the page surviving both a fragment detach/attach
 * and an activity recreate, and pause/resume reaching both the page and a lifecycle listener. They
 * also cover the start-up checks, which warn by toast and install a crash handler, and the
 * one-time version check. The crash test changes global state (build fingerprint, a system
 * property, the default uncaught handler) and restores the property and handler in a finally
 * block.
 */
package com.pelronor.hybird.md.engine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.FragmentManager;

import com.pelronor.Launch;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDUncatchExHandler;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.hybird.md.engine.window.fragment.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The README's start command: launches the app and prints what its window shows. */
    @Test
    public void start() throws Exception {
        MDActivity activity = Launch.start().get();
        // Prints the application and activity class names, the title, and Launch's description of
        // the window's view tree.
        System.out.println(MDApplication.getInstance().getClass().getSimpleName() + " started " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\"\n" + Launch.describe(Launch.window(activity), ""));
        MDWebview page = Launch.page(activity);
        assertEquals("file:///android_asset/index.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        // The started activity is at the top of the application's activity stack.
        assertSame(activity, MDApplication.getStack().peek());
        assertEquals("MDModule", MDApplication.getAppName(MDApplication.getContext()));
    }

    @Test
    public void theStartPageSurvivesItsViewOrTheActivityBeingMadeAgain() throws Exception {
        ActivityController<MDActivity> controller = Launch.start();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        BrowserFragment window = Launch.startWindow(controller.get());
        // Detaching and attaching the start window destroys and rebuilds its view, and the page
        // must still be shown afterwards.
        fragments.beginTransaction().detach(window).commitNow();
        fragments.beginTransaction().attach(window).commitNow();
        assertTrue(Launch.page(controller.get()).isShown());
        controller.recreate();
        assertTrue(Launch.page(controller.get()).isShown());
    }

    @Test
    public void pauseAndResumeReachThePageAndTheListener() throws Exception {
        ActivityController<MDActivity> controller = Launch.start();
        MDWebview page = Launch.page(controller.get());
        final List<String> heard = new ArrayList<>();
        // The overrides only record which callback fired; the assertion expects the pause one,
        // then the resume one.
        MDApplication.getInstance().setActivityLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void a(Activity activity) {
                heard.add("resume");
            }

            @Override
            public void b(Activity activity) {
                heard.add("pause");
            }
        });
        controller.pause();
        // Each lifecycle step is also sent to the page as an mdEvent with an empty value.
        assertEquals("mdEvent(\"pause\",\"\")", Launch.lastJs(page));
        controller.resume();
        assertEquals("mdEvent(\"resume\",\"\")", Launch.lastJs(page));
        assertEquals("[pause, resume]", heard.toString());
    }

    @Test
    public void startRunsEachSwitchedOnCheckWarnsAndInstallsTheCrashHandler() throws Exception {
        assertEquals("no check is positive on a plain start here", 0, ShadowToast.shownToastCount());
        MDApplication app = MDApplication.getInstance();
        // Each of these three settings makes one start-up check positive: an emulator-style
        // fingerprint, the debuggable flag, and an http proxy host.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/emulator");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        System.setProperty("http.proxyHost", "localhost");
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler must be the default before onCreate, so the app's handler can be
        // checked for passing crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn.add(ex);
            }
        });
        try {
            // onCreate is run again by hand so the checks see the settings above.
            app.onCreate();
            assertSame(MDUncatchExHandler.getAppExceptionHandler(), Thread.getDefaultUncaughtExceptionHandler());
            Thread crashing = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("crash");
                }
            });
            crashing.start();
            // Joining ensures the uncaught exception has gone through both handlers before the
            // assertions run.
            crashing.join();
        } finally {
            // Restored even if an assertion fails, so later tests keep the normal handler and no
            // proxy.
            System.clearProperty("http.proxyHost");
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(ShadowToast.showedToast("app处于模拟器环境，请注意！"));
        assertTrue(ShadowToast.showedToast("app处于dubug状态，请注意！"));
        assertTrue(ShadowToast.showedToast("app处于wifi代理模式，请注意！"));
        assertEquals("crash", handedOn.get(0).getMessage());
        // The app's handler passes the crash on exactly once.
        assertEquals(1, handedOn.size());
    }

    @Test
    public void checkVersionNotesAnUpgradeOnce() {
        Context app = MDApplication.getContext();
        // Storing 0 as the saved versionCode makes the first check see an upgrade; that check then
        // saves the current version, so the second returns false.
        app.getSharedPreferences("md_version", Context.MODE_PRIVATE).edit().putInt("versionCode", 0).commit();
        assertTrue(MDConfigLoad.checkVersion());
        assertFalse(MDConfigLoad.checkVersion());
    }
}
