/*
 * Keeps no state of its own: showing twice restarts the spin, and hiding twice does no harm.
 */
package com.belvito.umiridesdriver.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

object DialogUtil {

    /**
     * Shows the progress overlay with its image turning and lets the activity take no touches,
     * or undoes all three.
     */
    fun showHideProgressDialog(activity: Activity, container: View, image: ImageView, show: Boolean) {
        if (show) {
            container.visibility = View.VISIBLE
            // The pivot sits at 0.5 of the image's own size, so the image turns about its centre,
            // one turn per 1000 ms, until clearAnimation.
            image.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
            })
            // The flag blocks touches for the whole window, not only under the overlay, so every
            // show needs a matching hide.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            container.visibility = View.GONE
            image.clearAnimation()
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}
