/*
 * Refreshes the stored token pair: reads the refresh token from the SDK preferences, posts it on
 * an IO coroutine, and on success saves both returned tokens before calling the listener back on
 * the main thread.
 */
package com.talvafen.panther.sdk.feature.login.rest

import com.talvafen.commons.managers.BALSharedPreferencesManager
import com.talvafen.commons.rest.Success
import com.talvafen.commons.rest.safeApiCall
import com.talvafen.panther.sdk.BALPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginRepository {

    interface OnRefreshTokenResponse {
        fun onRefreshSuccess()
        fun onRefreshError()
    }

    /** Answers on the main thread. */
    fun refreshToken(listener: OnRefreshTokenResponse) {
        val sp = BALSharedPreferencesManager.getInstance().sp
        CoroutineScope(Dispatchers.IO).launch {
            val result = safeApiCall {
                // With no refresh token stored, null is sent; the map's value type allows it.
                BALPlayer.api.refreshToken(mapOf(REFRESH_TOKEN_KEY to sp.getString(REFRESH_TOKEN_KEY, null)))
            }
            withContext(Dispatchers.Main) {
                if (result is Success) {
                    // If the answer lacks a key, putString gets null, which removes that key from
                    // the preferences.
                    sp.edit().putString(ACCESS_TOKEN_KEY, result.data[ACCESS_TOKEN_KEY])
                        .putString(REFRESH_TOKEN_KEY, result.data[REFRESH_TOKEN_KEY]).apply()
                    listener.onRefreshSuccess()
                } else {
                    listener.onRefreshError()
                }
            }
        }
    }

    companion object {
        const val ACCESS_TOKEN_KEY = "access_token"
        const val REFRESH_TOKEN_KEY = "refresh_token"

        /**
         * The class holds no state, so this shared instance behaves like any new one.
         */
        val instance = LoginRepository()
    }
}
