/*
 * Launch activity that registers itself in AppUtils.runningActivity, which PrefsUtil and
 * LocalNotificationUtil read, and puts ResetPasswordFragment in the window's content area.
 */
package com.belvito.umiridesdriver.ui.main

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvito.umiridesdriver.ui.main.settings.ResetPasswordFragment
import com.belvito.umiridesdriver.util.AppUtils

/**
 * The app's start: hosts the settings screen where the driver changes the password.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.runningActivity = this
        // Skipped on recreation, when the fragment manager restores the fragment itself; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ResetPasswordFragment.newInstance()).commit()
        }
    }
}
