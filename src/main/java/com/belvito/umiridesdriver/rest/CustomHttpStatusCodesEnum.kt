/*
 * Each constant carries its status code, and getCode exposes it for matching against a reply's
 * statusCode.
 */
package com.belvito.umiridesdriver.rest

/**
 * The non-standard HTTP status codes with which the driver API refuses a request.
 */
enum class CustomHttpStatusCodesEnum(private val code: Int) {
    OldPasswordNotMatched(452),
    AccountIsNotActive(453),
    ModelIsInvalid(454);

    fun getCode(): Int = code
}
