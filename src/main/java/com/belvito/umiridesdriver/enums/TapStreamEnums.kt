/*
 * Nested enums name the tap events of each screen; the reset-password settings screen has one, for
 * its button and three visibility icons.
 */
package com.belvito.umiridesdriver.enums

/**
 * The tap events that each screen records, grouped by screen.
 */
class TapStreamEnums {

    enum class ResetPasswordFromSetting {
        RESET_PASS_BUTTON_TAPPED,
        CURRENT_PASSWORD_VISIBILITY_ICON,
        NEW_PASSWORD_VISIBILITY_ICON,
        REENTER_NEW_PASSWORD_VISIBILITY_ICON
    }
}
