/*
 * Keeps a static handle to the application and a list of living activities. Lifecycle callbacks
 * add each created activity through ActivityManager and remove it when it is destroyed, and
 * finishAll finishes every listed activity at once. instance and activityManager are set only once
 * onCreate has run.
 */
package com.dorvizo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static MyApplication instance;
    public static ActivityManager activityManager;
    // 当前存活的Activity
    public List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityManager = new ActivityManager();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activityManager.addActivity(activity);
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
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an activity that is not listed, for example after finishAll has cleared
                // the list, does nothing.
                activities.remove(activity);
            }
        });
    }

    public class ActivityManager {

        public void addActivity(Activity activity) {
            // The contains check keeps an activity from being listed twice.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        // 关闭所有Activity
        public void finishAll() {
            // Looping over a copy keeps the loop unaffected by changes to activities while it
            // runs; clear then empties the list before any destroy callbacks arrive.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
