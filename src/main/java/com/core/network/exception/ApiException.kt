/*
 * A failed request: the code is the HTTP status, or -1 when no response arrived.
 */
package com.core.network.exception

import retrofit2.HttpException

class ApiException(val code: Int, override val message: String?, cause: Throwable? = null) : Exception(message, cause) {

    companion object {
        fun from(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), e.message(), e)
            else -> ApiException(-1, e.message, e)
        }
    }
}
