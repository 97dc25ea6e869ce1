/*
 * Tracks live activities as a Stack: each created activity is pushed and each destroyed one
 * removed, so the top is the most recently created activity still alive.
 */
package com.pelronor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * The app's activity stack: an activity is pushed when created and removed when destroyed.
 */
public class j extends Stack<Activity> implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove(Object) takes out the first equal entry wherever it sits in the stack, not just
        // the top.
        remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
