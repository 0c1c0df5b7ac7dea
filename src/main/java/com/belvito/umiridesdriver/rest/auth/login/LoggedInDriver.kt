package com.belvito.umiridesdriver.rest.auth.login

/**
 * The logged-in driver, as stored in the app's preferences.
 */
class LoggedInDriver(val email: String?)
