package com.belvito.umiridesdriver.baseClasses

/**
 * The two flags that a screen hands to BaseFragment. Nothing in this code reads them yet.
 */
class BaseFragmentArgs(val first: Boolean, val second: Boolean)
