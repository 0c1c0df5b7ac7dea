/*
 * Callback pair through which ResetPassManager hands back the HTTP client's outcome; the headers
 * and the body may both be null.
 */
package com.belvito.umiridesdriver.rest

import cz.msebera.android.httpclient.Header

/**
 * Receives the driver API's reply to a request.
 */
interface IRestResponse {
    fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?)

    /** A status of 300 or more, or no connection (status 0). */
    fun onFailure(statusCode: Int, headers: Array<out Header>?, response: String?, throwable: Throwable?)
}
