/*
 * Shows brief messages on the activity held in AppUtils.runningActivity, which must be set first
 * or the call throws.
 */
package com.belvito.umiridesdriver.util.notification

import com.belvito.umiridesdriver.util.AppUtils
import com.google.android.material.snackbar.Snackbar

object LocalNotificationUtil {
    /** A short snack bar on the running activity's content view. */
    fun showShortSnackBar(message: String) {
        Snackbar.make(AppUtils.runningActivity!!.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }
}
