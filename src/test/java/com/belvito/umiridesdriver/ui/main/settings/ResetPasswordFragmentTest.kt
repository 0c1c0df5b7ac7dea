/*
 * End-to-end Robolectric tests of the change-password screen against a local HTTP server that is
 * launched once per class. Each test starts MainActivity with a chosen stored driver and API base,
 * fills the three fields, taps Reset, idles the main looper until the overlay hides and reads the
 * snack bar. Password changes persist in the server for the whole run.
 */
package com.belvito.umiridesdriver.ui.main.settings

import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.ui.main.MainActivity

import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ResetPasswordFragmentTest {

    companion object {
        /**
         * Binding port 0 gets a free port from the OS, and the socket closes before the server
         * binds that port.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private lateinit var driverApi: Process
        private val fields = listOf(R.id.current to R.id.currentIcon, R.id.newPass to R.id.newIcon, R.id.reEnterPass to R.id.resetIcon)

        @BeforeClass @JvmStatic
        fun startDriverApi() {
            // The java launcher runs the single source file directly, and relative paths are
            // resolved from the working directory.
            driverApi = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DriverApi.java", "$port").redirectErrorStream(true).start()
            // Waits for the server's first output line, which it prints only after server.start(),
            // so no test posts before the server listens.
            driverApi.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic
        fun stopDriverApi() = driverApi.destroy()
    }

    /** Destroyed before the next start and after the test: a snack bar queued behind its own is held weakly and can be lost. */
    private var running: ActivityController<MainActivity>? = null

    @After
    fun destroyRunning() {
        running?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the app with the driver of this email stored (none for null), pointed at [base]. */
    private fun start(email: String?, base: String = "http://127.0.0.1:$port/"): MainActivity {
        System.setProperty("api.base", base)
        // commit writes synchronously, before the activity reads the value. A null value removes
        // the key, so PrefsUtil then finds no driver.
        RuntimeEnvironment.getApplication().getSharedPreferences("UmiDriverPrefs", 0).edit()
            .putString("LoggedInDriver", email?.let { """{"email":"$it"}""" }).commit()
        destroyRunning()
        running = Robolectric.buildActivity(MainActivity::class.java).setup()
        return running!!.get()
    }

    /** Fills the fields and taps Reset: whether the progress overlay showed, and the message once it is hidden. */
    private fun reset(activity: MainActivity, vararg texts: String): Pair<Boolean, String> {
        fields.forEachIndexed { i, (field, _) -> activity.findViewById<EditText>(field).setText(texts[i]) }
        activity.findViewById<View>(R.id.resetBtn).performClick()
        val overlay = activity.findViewById<View>(R.id.progressContainer)
        // Sampled before any idling: the tests expect false for input the screen rejects and true
        // once a request is sent.
        val sent = overlay.visibility == View.VISIBLE
        val deadline = System.currentTimeMillis() + 10000
        // Each pass runs the queued main-looper tasks, where the reply is handled, then sleeps 10
        // ms; the loop gives up after 10 s.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (overlay.visibility == View.VISIBLE && System.currentTimeMillis() < deadline)
        assertEquals(View.GONE, overlay.visibility)
        return sent to activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    @Test
    fun startsOnTheScreenWithMaskedFields() {
        val activity = start("amir@example.com")
        assertEquals("Reset Password", activity.supportActionBar!!.title)
        for ((field, icon) in fields) {
            assertTrue(activity.findViewById<EditText>(field).transformationMethod is PasswordTransformationMethod)
            assertNotNull(activity.findViewById<ImageView>(icon).drawable)
        }
    }

    @Test
    fun eachEyeIconTogglesItsOwnField() {
        val activity = start("amir@example.com")
        for ((field, icon) in fields) {
            val eye = activity.findViewById<ImageView>(icon)
            // Taps set the icon's tag to 1 and then 0, and the field is masked only at 0, so two
            // taps restore the starting state.
            for (tag in listOf(1, 0)) {
                eye.performClick()
                assertEquals(tag, eye.tag)
                assertEquals(tag == 0, activity.findViewById<EditText>(field).transformationMethod is PasswordTransformationMethod)
            }
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.findViewById<EditText>(field).inputType)
        }
    }

    @Test
    fun localChecksShowTheFirstProblemAndSendNothing() {
        // Each case breaks one rule and expects that rule's message with no overlay. The third
        // case also mismatches, so the same-as-current check runs before the match check.
        assertEquals(false to "Please fill in all the fields", reset(start("amir@example.com"), "pass1234", "   ", "abcd"))
        assertEquals(false to "The password must be at least 4 characters long", reset(start("amir@example.com"), "pass1234", "abc", "abc"))
        assertEquals(false to "The new password must differ from the current one", reset(start("amir@example.com"), "12345", "12345", "99999"))
        assertEquals(false to "The new passwords do not match", reset(start("amir@example.com"), "pass1234", "abcd", "abce"))
    }

    @Test
    fun storedDriverChangesThePassword() {
        val activity = start("lena@example.com")
        // Success finishes the activity. The server now holds the new password, so repeating the
        // change with the old one is refused.
        assertEquals(true to "Your password has been changed", reset(activity, "secret99", "fresh123", "fresh123"))
        assertTrue(activity.isFinishing)
        assertEquals(true to "The current password is not correct", reset(start("lena@example.com"), "secret99", "other123", "other123"))
    }

    @Test
    fun refusalsShowTheirMessage() {
        assertEquals(true to "Your account is not active", reset(start("omar@example.com"), "oldpass1", "newpass1", "newpass1"))
        // With no stored driver a request still goes out, and the server's invalid-model refusal
        // is shown as Invalid request.
        assertEquals(true to "Invalid request", reset(start(null), "pass1234", "newpass1", "newpass1"))
        // Nothing listens on a port that was just freed, so the connection fails.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(true to "Network error, please try again", reset(start("amir@example.com", "http://127.0.0.1:$closed/"), "pass1234", "newpass1", "newpass1"))
    }
}
