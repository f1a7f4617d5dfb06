/*
 * Keeps one shared list of activities that callers add to and remove from themselves, and finishes
 * activities either by exact class or all at once.
 */
package com.calsalio.cbeauty.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open activities, to close some or all of them. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Both getters return the same single instance.
     */
    public static AppManager getInstance() { return INSTANCE; }

    public static AppManager getAppManager() { return INSTANCE; }

    /**
     * Duplicates are not checked, so adding an activity twice lists it twice.
     */
    public void addActivity(Activity a) { activities.add(a); }

    public void removeActivity(Activity a) { activities.remove(a); }

    public void finishActivity(Class<?> cls) {
        // Looping over a copy lets the list change during the loop without a
        // ConcurrentModificationException. The match is by exact class, so subclasses are skipped,
        // and matched activities stay in the list until removeActivity is called.
        for (Activity a : new ArrayList<>(activities)) if (a.getClass() == cls) a.finish();
    }

    public void finishAllActivities() {
        for (Activity a : new ArrayList<>(activities)) a.finish();
        // Clears the list at once, since finish() itself never removes entries from it.
        activities.clear();
    }
}
