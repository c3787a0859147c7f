/*
 * Registry of live activities, held weakly so activities that are garbage-collected drop out on
 * their own; finishAll finishes every tracked activity that is not already finishing and then
 * empties the registry.
 */
package com.dorsario.lock;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class ActivityTracker {
  private static final Map<Activity, Class<? extends Activity>>
      activities = new WeakHashMap<>();

  public static void finishAll() {
    for (Activity activity : activities.keySet()) {
      if (activity != null && !activity.isFinishing()) {
        activity.finish();
      }
    }

    activities.clear();
  }

  public static void add(Activity activity) {
    activities.put(activity, activity.getClass());
  }

  public static void remove(Activity activity) {
    activities.remove(activity);
  }
}
