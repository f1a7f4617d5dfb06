/*
 * Keeps a process-wide stack of activities behind a lazily created singleton, so a screen such as
 * the QR scanner can close every pushed screen at once. pushActivity creates the stack on first
 * use and appends to it. finishAllActivities repeatedly takes the top entry, finishes it and
 * removes it until none are left.
 */
package com.calsalio.bindlibrary.tool;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStackManager
{
    private Stack<Activity> activityStack;
    private static ActivityStackManager instance;

    private ActivityStackManager()
    {
    }

    public static ActivityStackManager getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null)
            instance = new ActivityStackManager();
        return instance;
    }

    public void pushActivity(Activity activity)
    {
        if (activityStack == null)
            activityStack = new Stack<Activity>();

        activityStack.add(activity);
        Log.d("MyActivityManager ", "size = " + activityStack.size());
    }

    public Activity getTopActivity()
    {
        // This throws when nothing was ever pushed (the stack is still null) or when the stack is
        // empty, so callers check the size first.
        return activityStack.lastElement();
    }

    public void removeActivity(Activity activty)
    {
        if (activityStack != null && activityStack.size() > 0 && activty != null)
        {
            // The activity is finished before it is removed. Stack.remove drops only its first
            // occurrence.
            activty.finish();
            activityStack.remove(activty);
        }
    }

    public void finishAllActivities()
    {
        if (activityStack == null)
            return;

        // Each removeActivity call drops one entry, so the loop ends. A null top would never be
        // removed, which is why the loop breaks on it.
        while (activityStack.size() > 0)
        {
            Activity activity = getTopActivity();
            if (activity == null)
                break;
            removeActivity(activity);
        }
    }
}
