package com.talvafen.commons.rest

sealed class RestResult<out T>

data class Success<out T>(val data: T) : RestResult<T>()

data class Failure(val exception: Exception) : RestResult<Nothing>()

/** An HTTP or I/O error, or an unreadable answer, becomes a [Failure]. */
suspend fun <T> safeApiCall(call: suspend () -> T): RestResult<T> =
    try {
        Success(call())
    } catch (e: Exception) {
        Failure(e)
    }
