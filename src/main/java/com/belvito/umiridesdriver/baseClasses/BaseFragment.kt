/*
 * Base for screens: the layout id goes to Fragment's constructor for inflation, and screenName is
 * the runtime subclass's simple name, so each subclass reports its own.
 */
package com.belvito.umiridesdriver.baseClasses

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A fragment that shows the given layout and names itself in tap events.
 */
open class BaseFragment(@LayoutRes layoutRes: Int, val args: BaseFragmentArgs) : Fragment(layoutRes) {

    /** The screen name that tap events carry. */
    val screenName: String
        get() = javaClass.simpleName

    /** Shows the title in the activity's action bar. */
    fun setTitle(title: String) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        requireActivity().title = title
    }
}
