/*
 * Shared slot for the current activity, which stays null until MainActivity.onCreate sets it.
 */
package com.belvito.umiridesdriver.util

import android.app.Activity

object AppUtils {
    /** The activity on screen now. */
    var runningActivity: Activity? = null
}
