/*
 * Finds the Application and the front activity for the rest of the SDK without being given them.
 * Every getter first calls attach, which compares ActivityThread's current Application with the
 * one it has. On a change it moves the lifecycle callbacks to the new one and seeds topActivity by
 * reflection, and from then on the callbacks keep topActivity up to date.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Knows the Application and the activity in front. Nothing hands them over: the Application comes
 * from ActivityThread, and the top activity is tracked through activity lifecycle callbacks, seeded
 * with the activity that is already running on first use.
 */
public class FYAPP {
    /**
     * getInstance is synchronized, so only one instance and one set of callbacks exist.
     */
    private static FYAPP instance;
    private Application application;
    private Activity topActivity;

    /**
     * Create and resume both mark an activity as top. Pause and stop leave it unchanged, so after
     * a pause topActivity can still be an activity that is no longer resumed.
     */
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the activity being destroyed is the one held, so destroying a
            // background activity keeps the current top.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    };

    public static synchronized FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    /**
     * Null when ActivityThread reports no Application.
     */
    public Application getApplication() {
        attach();
        return application;
    }

    /** The activity in front, the SDK's own screens included; null when there is none. */
    public Activity getTopActivity() {
        attach();
        return topActivity;
    }

    // Follows the process's current Application (a new one under a new test).
    private synchronized void attach() {
        Application current = ActivityThread.currentApplication();
        // Returning early when the Application has not changed keeps the callbacks from being
        // registered twice.
        if (current == null || current == application) {
            return;
        }
        // Unregisters from the old Application first so that its events stop overwriting
        // topActivity.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        application = current;
        // Seeded before registering, because an activity that is already running will not fire
        // onCreate or onResume again.
        topActivity = findRunningActivity();
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    // The first activity record of ActivityThread.mActivities that is not paused.
    private static Activity findRunningActivity() {
        try {
            ActivityThread thread = ActivityThread.currentActivityThread();
            // Reads the ActivityThread fields mActivities, paused and activity by reflection; if
            // any of them cannot be read, the method logs the stack trace and returns null.
            Field activitiesField = ActivityThread.class.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(thread);
            // Returns the first non-paused record in the map's iteration order; null when every
            // record is paused.
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
