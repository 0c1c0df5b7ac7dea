/*
 * Loads the saved driver from a private preferences file reached through AppUtils.runningActivity
 * and keeps only the JSON email field.
 */
package com.belvito.umiridesdriver.util

import android.content.Context

import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver

import org.json.JSONObject

object PrefsUtil {
    private const val PREFS_NAME = "UmiDriverPrefs"
    private const val DRIVER_KEY = "LoggedInDriver"

    /** The logged-in driver stored as JSON in the preferences, or null when there is none. */
    fun getDriverObject(): LoggedInDriver? {
        // Throws when no activity is registered or when the stored text is not JSON; a missing key
        // returns null.
        val json = AppUtils.runningActivity!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(DRIVER_KEY, null) ?: return null
        return LoggedInDriver(JSONObject(json).optString("email", null))
    }
}
