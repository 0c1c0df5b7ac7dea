/*
 * onClick records the tap through recordEvent before it hands the view to the subclass's
 * onClickCallback, so the event is logged even if that action throws.
 */
package com.belvito.umiridesdriver.callbacks

import android.util.Log
import android.view.View

/**
 * A click listener that records the tap event before it runs [onClickCallback].
 *
 * The tap-stream analytics service can't be had here: [recordEvent] is its plain stand-in and
 * writes the event to the Android log.
 */
abstract class ClickListener(private val label: String, private val screenName: String, private val event: String) : View.OnClickListener {

    override fun onClick(v: View) {
        recordEvent(label, screenName, event)
        onClickCallback(v)
    }

    abstract fun onClickCallback(v: View)

    companion object {
        fun recordEvent(label: String, screenName: String, event: String) {
            // The fields are joined by single spaces in the order screen, event, label, which
            // differs from the parameter order.
            Log.i("TapStream", "$screenName $event $label")
        }
    }
}
