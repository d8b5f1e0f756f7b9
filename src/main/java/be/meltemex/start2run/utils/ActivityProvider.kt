/*
 * Keeps a stack of weakly held activities. addActivity pushes an activity, and removeActivity
 * drops the newest entry whose live activity has the same hash code. getCurrentActivity returns
 * the newest entry's activity, or null if there is no entry or that activity was collected.
 */
package be.meltemex.start2run.utils

import android.app.Activity

import java.lang.ref.WeakReference

object ActivityProvider {

    private var activities: MutableList<WeakReference<Activity>> = mutableListOf()

    fun addActivity(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        val iterator = activities.listIterator(activities.size)

        var itemToRemove: WeakReference<Activity>? = null

        while(iterator.hasPrevious()) {
            val item = iterator.previous()
            val itemActivity = item.get()

            if (itemActivity != null && itemActivity.hashCode() == activity.hashCode()) {
                itemToRemove = item
                break
            }
        }

        if (itemToRemove != null) {
            activities.remove(itemToRemove)
        }
    }

    fun getCurrentActivity(): Activity? {
        return activities.lastOrNull()?.get()
    }

}
