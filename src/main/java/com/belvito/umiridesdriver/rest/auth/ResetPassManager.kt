/*
 * Serializes the map as one JSON object, posts it asynchronously and passes the reply unchanged to
 * the IRestResponse. The base is read on every call, so setting api.base redirects later requests.
 */
package com.belvito.umiridesdriver.rest.auth

import com.belvito.umiridesdriver.BuildConfig
import com.belvito.umiridesdriver.rest.IRestResponse
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.ContentType
import cz.msebera.android.httpclient.entity.StringEntity

import org.json.JSONObject

/**
 * Sends password changes to the driver API, at BuildConfig.PUBLIC_WEB unless the system property
 * `api.base` names another address.
 */
class ResetPassManager {

    fun ChangePassword(params: Map<String, Any?>, response: IRestResponse) {
        val url = System.getProperty("api.base", BuildConfig.PUBLIC_WEB) + "api/Driver/ChangePassword"
        val body = StringEntity(JSONObject(params).toString(), ContentType.APPLICATION_JSON)

        // Each call makes a new client, and the handler delivers its callbacks through the calling
        // thread's Looper when that thread has one.
        AsyncHttpClient().post(null, url, body, "application/json", object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                response.onSuccess(statusCode, headers, responseString)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                response.onFailure(statusCode, headers, responseString, throwable)
            }
        })
    }
}
