package com.talvafen.commons.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import timber.log.Timber

/**
 * Manages all the link opening actions
 *
 * Provided functions.
 * [openExternalLink] - to open the link based on the chrome availability
 * [openInCustomTab] - open the link in a chrome custom tab(supports only in chrome)
 * [isChromeInstalled] - check if the chrome is availabe in the device
 * [openInBrowser] - opens the link in an external browser
 *
 *
 */
object BALLinkUtils {
    fun openInCustomTab(url: String, context: Context) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.launchUrl(context, Uri.parse(if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"))
    }

    // Does nothing, with no error, when context or url is null or url is empty.
    fun openExternalLink(context: Context?, url: String?) {
        if (url != null && url.isNotEmpty() && context != null) {
            if (isChromeInstalled(context)) {
                openInCustomTab(url, context)
            } else {
                openInBrowser(context, url)
            }
        }
    }

    fun isChromeInstalled(context: Context): Boolean {
        return try {
            // Checks only the "com.android.chrome" package; getPackageInfo throws
            // NameNotFoundException when it is absent, which maps to false.
            context.packageManager.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openInBrowser(context: Context, url: String) {
        try {
            val newUrl: String = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "http://$url"
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
            // NEW_TASK allows starting from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure, such as no app handling the URI, is logged and swallowed.
            Timber.e(e)
        }
    }
}
