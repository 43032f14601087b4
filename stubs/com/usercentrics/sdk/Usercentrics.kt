// Stand-in for the Usercentrics consent SDK (not served): only the members that
// ConsentAppManager calls. Its banner is a plain dialog with accept-all and deny-all.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context

class UsercentricsReadyStatus(val shouldCollectConsent: Boolean)

class UsercentricsConsentUserResponse(val acceptedAll: Boolean)

class BannerSettings

object Usercentrics {
    internal var consentAnswered = false

    /**
     * Answers at once from consentAnswered and never calls onFailure, unlike the real SDK, which
     * waits for initialization and reports a failure there.
     */
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (Exception) -> Unit) =
        onSuccess(UsercentricsReadyStatus(shouldCollectConsent = !consentAnswered))
}

class UsercentricsBanner(private val context: Context, settings: BannerSettings?) {
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) =
        show("Privacy settings", callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) =
        show("Privacy settings: Google Analytics", callback)

    private fun show(title: String, callback: (UsercentricsConsentUserResponse?) -> Unit) {
        fun answer(acceptedAll: Boolean) {
            Usercentrics.consentAnswered = true
            callback(UsercentricsConsentUserResponse(acceptedAll))
        }
        AlertDialog.Builder(context).setTitle(title).setCancelable(false)
            .setPositiveButton("Accept all") { _, _ -> answer(true) }
            .setNegativeButton("Deny all") { _, _ -> answer(false) }
            .show()
    }
}
