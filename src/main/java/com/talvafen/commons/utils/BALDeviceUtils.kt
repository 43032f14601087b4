/*
 * Reads the device's ANDROID_ID from secure settings, giving null when the setting is absent.
 */
package com.talvafen.commons.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object BALDeviceUtils {
    @SuppressLint("HardwareIds")
    fun androidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
