/*
 * Logs at error level under tag ErrorLog as "title: message", adding the throwable's stack trace
 * when one is given.
 */
package com.belvito.umiridesdriver.util.log

import android.util.Log

/**
 * The error-log service can't be had here: this is its plain stand-in, writing to the Android log.
 */
object ErrorLogUtil {
    fun logError(title: String, message: String, throwable: Throwable?) {
        Log.e("ErrorLog", "$title: $message", throwable)
    }
}
