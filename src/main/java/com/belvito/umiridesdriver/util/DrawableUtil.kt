/*
 * Paints a string resource's text centred on a new square bitmap and wraps the bitmap as a
 * Drawable.
 */
package com.belvito.umiridesdriver.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

object DrawableUtil {

    /**
     * The icon string's glyph in the given colour. No icon font ships with the app, so it is drawn
     * in the platform's typeface, bold for solid icons.
     */
    fun getAwesomeIcon(context: Context, @ColorRes color: Int, @StringRes icon: Int, solid: Boolean, brand: Boolean): Drawable {
        // 24 dp in pixels, used as both the bitmap side and the text size: density 2.0 gives 48.
        val size = 24 * context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = ContextCompat.getColor(context, color)
            typeface = if (solid) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textAlign = Paint.Align.CENTER
            textSize = size
        }
        // toInt truncates, so density 1.33 gives a size of 31.92 and therefore a 31 px bitmap
        // under text sized 31.92.
        val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        // x is the centre because textAlign is CENTER. y puts the midpoint of ascent and descent
        // at size/2: size 48, ascent −44 and descent 12 give a baseline of 40.
        Canvas(bitmap).drawText(context.getString(icon), size / 2, (size - paint.ascent() - paint.descent()) / 2, paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
