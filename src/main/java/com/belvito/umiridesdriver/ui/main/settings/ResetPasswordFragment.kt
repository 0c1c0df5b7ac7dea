/*
 * Lets a logged-in driver change their password from settings. onViewCreated sets up three eye
 * icons and a reset button. The button runs isValid and, only if it passes, changePasswordRequest,
 * which shows a progress overlay and sends the old and new passwords, plus the stored driver's
 * email, through ResetPassManager. The callbacks hide the overlay, then either go back or show a
 * message for the status code. Each icon keeps its field's shown or hidden state in its view tag,
 * which visibleIconClickListener reads and flips, so onViewCreated must set the tags before any
 * tap.
 */
package com.belvito.umiridesdriver.ui.main.settings

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.CustomHttpStatusCodesEnum
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.ResetPassManager
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.android.material.textfield.TextInputEditText

import cz.msebera.android.httpclient.Header

import java.util.HashMap

import timber.log.Timber

/**
 * Screen for changing the password, inflated from reset_password_layout; it keeps no fields of its
 * own, because all state lives in the views and their tags.
 */
class ResetPasswordFragment : BaseFragment(R.layout.reset_password_layout, BaseFragmentArgs(false, true)) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen title comes from the reset_password string resource.
        setTitle(getString(R.string.reset_password))

        // All three fields start hidden, so each icon starts as the slashed eye, tagged 0.
        requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
        requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
        requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
        // The listener compares each tag with 0, so any other value, null included, is read as
        // "shown" and the next tap hides the field.
        requireView().findViewById<ImageView>(R.id.currentIcon).tag = 0
        requireView().findViewById<ImageView>(R.id.newIcon).tag = 0
        requireView().findViewById<ImageView>(R.id.resetIcon).tag = 0

        // One shared listener serves all three icons and tells them apart by view id.
        requireView().findViewById<ImageView>(R.id.currentIcon).setOnClickListener(visibleIconClickListener)
        requireView().findViewById<ImageView>(R.id.newIcon).setOnClickListener(visibleIconClickListener)
        requireView().findViewById<ImageView>(R.id.resetIcon).setOnClickListener(visibleIconClickListener)

        // The button uses the project's ClickListener with this screen's name and the reset-tapped
        // event name, and its work happens in onClickCallback.
        requireView().findViewById<Button>(R.id.resetBtn).setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.ResetPasswordFromSetting.RESET_PASS_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View) {
                // isValid has already shown its own snack bar on failure, so this branch only has
                // to skip the request.
                if (isValid()) //Valid Object
                {
                    changePasswordRequest()
                }
            }
        })
    }

    /*
    * Validates the password form fields and shows a snack bar for the first problem found
    * */
    fun isValid(): Boolean {

        // Trimming here means a field of only spaces counts as empty, for example "   ". The
        // checks after this one use the untrimmed text, though, so spaces do count toward length
        // and equality there.
        if (requireView().findViewById<TextInputEditText>(R.id.current).text?.toString()?.trim().equals("") ||
                requireView().findViewById<TextInputEditText>(R.id.newPass).text?.toString()?.trim().equals("") ||
                requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text?.toString()?.trim().equals("")) {

            LocalNotificationUtil.showShortSnackBar(getString(R.string.field_empty))
            return false
        }

        // Both new fields need at least 4 characters. For example, "abc" (length 3) fails here,
        // while "abcd" passes.
        if (requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString().length < 4 || requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text.toString().length < 4) {
            LocalNotificationUtil.showShortSnackBar(getString(R.string.reset_pass_inst_two))
            return false
        }

        // Runs before the match check, so current "abcd", new "wxyz" and re-entry "abcd" shows
        // reset_pass_inst_one rather than pass_not_matching.
        if (requireView().findViewById<TextInputEditText>(R.id.current).text.toString() == requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString() ||
                requireView().findViewById<TextInputEditText>(R.id.current).text.toString() == requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text.toString()) {

            LocalNotificationUtil.showShortSnackBar(getString(R.string.reset_pass_inst_one))
            return false
        }

        // The comparison is exact and case-sensitive, so "Pass1" and "pass1" count as different.
        if (requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString() != requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text.toString()) {

            LocalNotificationUtil.showShortSnackBar(getString(R.string.pass_not_matching))
            return false
        }

        // The checks run in order and return at the first failure, so the user sees at most one
        // snack bar per tap.
        return true
    }

    /**
     * Builds the request body from the form. The re-entered field is used only for validation and
     * is not sent.
     */
    private fun setParams(): Map<String, Any?> {

        val params: MutableMap<String, Any?> = HashMap()
        // If no driver object is stored, me is null and EmailId is sent as null.
        val me: LoggedInDriver? = PrefsUtil.getDriverObject()

        // The passwords go in untrimmed, exactly as typed, to match what isValid compared.
        params["OldPassword"] = requireView().findViewById<TextInputEditText>(R.id.current).text.toString()
        params["NewPassword"] = requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString()
        params["EmailId"] = me?.email

        return params
    }

    private fun changePasswordRequest() {
        // The overlay goes up before the request starts. Both callbacks take it down again, so a
        // new request path must also hide it.
        DialogUtil.showHideProgressDialog(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.progressContainer), requireView().findViewById<ImageView>(R.id.progressImage), true)

        // A new manager is created for each request. The anonymous IRestResponse routes the result
        // to onSuccess or onFailure.
        ResetPassManager().ChangePassword(setParams(), object : IRestResponse {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                try {

                    // The overlay is hidden only while it is visible, so running this twice has no
                    // further effect.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer) != null && requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                        DialogUtil.showHideProgressDialog(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.progressContainer), requireView().findViewById<ImageView>(R.id.progressImage), false)
                    }

                    // parseBoolean returns true only for "true", in any case. Any other body
                    // leaves the screen open with no message. A null body throws at !! and ends up
                    // in the catch below.
                    if (java.lang.Boolean.parseBoolean(responseString!!)) {
                        // The snack bar is shown first, then the screen closes through the
                        // activity's back handling.
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.password_change_success))
                        (activity as MainActivity).onBackPressed()
                    }
                } catch (e: Exception) {
                    // Exceptions in this handler are logged locally and also sent to ErrorLogUtil.
                    // They are not shown to the user.
                    Timber.e("ResetPassword Exp %s", e.toString())
                    e.printStackTrace()

                    ErrorLogUtil.logError("Exception: ResetPassword", e.toString(), e)
                }
            }

            // Each status code gets its own message, and the overlay is hidden afterwards.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, response: String?, throwable: Throwable?) {
                try {

                    // Three custom codes from CustomHttpStatusCodesEnum have their own messages.
                    // Any other code, including a plain HTTP error, shows network_error.
                    if (statusCode == CustomHttpStatusCodesEnum.OldPasswordNotMatched.getCode())
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.current_pass_mismatch))
                    else if (statusCode == CustomHttpStatusCodesEnum.AccountIsNotActive.getCode())
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.account_inactive))
                    else if (statusCode == CustomHttpStatusCodesEnum.ModelIsInvalid.getCode())
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.invalid_request))
                    else
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.network_error))

                    // Unlike onSuccess, this check has no null test on the container, so a missing
                    // view throws and is caught below.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE)
                        DialogUtil.showHideProgressDialog(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.progressContainer), requireView().findViewById<ImageView>(R.id.progressImage), false)

                    // throwable may be null, in which case the log line shows "null".
                    Timber.e("ResetPassword failure %s", throwable?.message)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Each branch records its own tap event, then swaps the icon, the field's inputType and the
     * tag together, so the three always agree.
     */
    val visibleIconClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The listener assumes a non-null view and acts only on the three icon ids. Other ids
            // fall through and nothing happens.
            when (v!!.id) {

                R.id.currentIcon -> {
                    ClickListener.recordEvent("", screenName, TapStreamEnums.ResetPasswordFromSetting.CURRENT_PASSWORD_VISIBILITY_ICON.name)
                    // Shows the text: open eye, text class with visible-password variation, tag 1.
                    if (requireView().findViewById<ImageView>(R.id.currentIcon).tag == 0) {
                        requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_solid, true, false))
                        requireView().findViewById<TextInputEditText>(R.id.current).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        requireView().findViewById<ImageView>(R.id.currentIcon).tag = 1
                    } else {
                        requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
                        // Hiding goes back to the text class with the password variation, which
                        // masks the field again.
                        requireView().findViewById<TextInputEditText>(R.id.current).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        requireView().findViewById<ImageView>(R.id.currentIcon).tag = 0
                    }
                }

                // Same toggle as above, applied to the new-password field.
                R.id.newIcon -> {
                    ClickListener.recordEvent("", screenName, TapStreamEnums.ResetPasswordFromSetting.NEW_PASSWORD_VISIBILITY_ICON.name)
                    if (requireView().findViewById<ImageView>(R.id.newIcon).tag == 0) {
                        requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_solid, true, false))
                        requireView().findViewById<TextInputEditText>(R.id.newPass).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        requireView().findViewById<ImageView>(R.id.newIcon).tag = 1
                    } else {
                        requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
                        requireView().findViewById<TextInputEditText>(R.id.newPass).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        requireView().findViewById<ImageView>(R.id.newIcon).tag = 0
                    }
                }

                // Same toggle, applied to the re-entry field. Its icon id is resetIcon, while the
                // field id is reEnterPass.
                R.id.resetIcon -> {
                    ClickListener.recordEvent("", screenName, TapStreamEnums.ResetPasswordFromSetting.REENTER_NEW_PASSWORD_VISIBILITY_ICON.name)
                    if (requireView().findViewById<ImageView>(R.id.resetIcon).tag == 0) {
                        requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_solid, true, false))
                        requireView().findViewById<TextInputEditText>(R.id.reEnterPass).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        requireView().findViewById<ImageView>(R.id.resetIcon).tag = 1
                    } else {
                        requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(DrawableUtil.getAwesomeIcon(AppUtils.runningActivity!!, R.color.gray, R.string.fa_eye_slash_solid, true, false))
                        requireView().findViewById<TextInputEditText>(R.id.reEnterPass).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        requireView().findViewById<ImageView>(R.id.resetIcon).tag = 0
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments, because the screen reads everything it needs
         * from the views and PrefsUtil.
         */
        fun newInstance() = ResetPasswordFragment()
    }
}
