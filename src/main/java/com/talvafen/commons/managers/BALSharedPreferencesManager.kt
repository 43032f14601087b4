/*
 * Wraps one private SharedPreferences file for boolean reads and writes; sp is lateinit, so
 * reading it or calling either getter before init throws UninitializedPropertyAccessException.
 */
package com.talvafen.commons.managers

import android.content.Context
import android.content.SharedPreferences

/** The SDK's one preferences file; set up by BALPlayer.init. */
object BALSharedPreferencesManager {
    lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("bal_shared_preferences", Context.MODE_PRIVATE)
    }

    fun getInstance() = this

    fun getBoolean(key: String, defaultValue: Boolean) = sp.getBoolean(key, defaultValue)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    fun applyBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
}
