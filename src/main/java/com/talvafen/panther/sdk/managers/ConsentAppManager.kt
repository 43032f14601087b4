/*
 * Runs the app's consent flow at startup and from settings, choosing a UserCentrics banner, an
 * in-app Firebase consent dialog, or no prompt, and each path ends by calling the caller's
 * onConsentDismiss. The Firebase dialog stores its answer under ANALYTICS_ASKED_KEY: the key's
 * presence means it was answered, its value means the user agreed. On every path that stored value
 * alone decides whether applyAnalyticsUserId sets the Firebase user id to the device's Android ID.
 */
package com.talvafen.panther.sdk.managers

import androidx.fragment.app.FragmentActivity
import com.talvafen.commons.managers.BALSharedPreferencesManager
import com.talvafen.commons.utils.BALDeviceUtils
import com.talvafen.panther.sdk.BALPlayer
import com.talvafen.panther.sdk.ui.consent.ConsentDialogClickListener
import com.talvafen.panther.sdk.ui.consent.ConsentDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.setConsent
import com.google.firebase.ktx.Firebase
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner

/**
 * Centralizes all app-level consent logic (Firebase Analytics + UserCentrics).
 *
 *   1) Check whether consent has already been asked
 *   2) Show the consent form
 *   3) Grant or deny analytics storage based on user choice
 */
object ConsentAppManager {

    /**
     * Holds the answer itself, not just whether it was asked: true after agreeing, false after
     * refusing or closing, absent until first answered.
     */
    const val ANALYTICS_ASKED_KEY = "consent_analytics_asked"

    /**
     * Sets the analytics user id if consent allows it, then continues with [onConsentDismiss].
     */
    fun proceedAfterConsent(activity: FragmentActivity, onConsentDismiss: () -> Unit) {
        applyAnalyticsUserId(activity)
        onConsentDismiss()
    }

    private fun checkUserCentricsConsent(
        activity: FragmentActivity,
        onConsentDismiss: () -> Unit
    ) {
        // If consent must be collected the banner is shown; otherwise, or when the readiness check
        // fails (the error is only printed), the flow continues without prompting.
        Usercentrics.isReady(
            { readyStatus ->
                if (readyStatus.shouldCollectConsent) {
                    showConsentBanner(activity, onConsentDismiss)
                } else {
                    proceedAfterConsent(activity, onConsentDismiss)
                }
            },
            { error ->
                error.printStackTrace()
                proceedAfterConsent(activity, onConsentDismiss)
            }
        )
    }

    private fun showConsentBanner(activity: FragmentActivity, onConsentDismiss: () -> Unit) {
        val banner = UsercentricsBanner(activity, null)
        banner.showFirstLayer { _ ->
            onConsentDismiss()
        }
    }

    fun getLocalConsentStatus(): Boolean {
        // Defaults to false when nothing is stored, so no user id is set before an explicit
        // agreement.
        return BALSharedPreferencesManager.getBoolean(ANALYTICS_ASKED_KEY, false)
    }

    /**
     * Public entry point for the consent flow.
     *
     * Decides which consent mechanism to use based on init flags:
     * - UserCentrics > Firebase Analytics > skip
     *
     * Calls [onConsentDismiss] once the consent flow is done.
     */
    fun setupConsentForm(activity: FragmentActivity, onConsentDismiss: () -> Unit) {
        when {
            // Compared with the literal text "null", so UserCentrics wins whenever any other id is
            // set, even if Firebase Analytics is also enabled.
            BALPlayer.userCentricsSettingsId != "null" -> {
                checkUserCentricsConsent(activity, onConsentDismiss = {
                    proceedAfterConsent(activity, onConsentDismiss)
                })
            }
            (BALPlayer.isGoogleAnalyticsEnabled && !hasConsentBeenAsked()) -> {
                // Closing the dialog is recorded as a refusal, exactly like the negative button.
                val consentDialog = ConsentDialogFragment()
                consentDialog.setConsentDialogClickListener(object : ConsentDialogClickListener {
                    override fun onPositiveButtonClick() {
                        applyConsentChoice(true, onConsentDismiss, activity)
                    }
                    override fun onNegativeButtonClick() {
                        applyConsentChoice(false, onConsentDismiss, activity)
                    }
                    override fun onCloseButtonClick() {
                        applyConsentChoice(false, onConsentDismiss, activity)
                    }
                })

                consentDialog.show(activity.supportFragmentManager, "ConsentDialogFragment")
            }
            else -> {
                // Also reached when an answer is already stored; that earlier answer still
                // controls the user id.
                applyAnalyticsUserId(activity)
                onConsentDismiss()
            }
        }
    }

    /**
     * After any response from the second layer, the user id is re-applied from the stored Firebase
     * answer, which this banner does not change.
     */
    fun showUserCentricsForSettings(fragmentActivity: FragmentActivity, onConsentDismiss: () -> Unit) {

        val banner = UsercentricsBanner(fragmentActivity, null)
        banner.showSecondLayer { _ ->
            applyAnalyticsUserId(fragmentActivity)
            onConsentDismiss()

        }
    }

    private fun applyAnalyticsUserId(activity: FragmentActivity) {
        if (getLocalConsentStatus()) {
            Firebase.analytics.setUserId(BALDeviceUtils.androidID(activity))
        }
    }

    private fun applyConsentChoice(
        agreed: Boolean,
        onConsentDismiss: () -> Unit,
        activity: FragmentActivity
    ) {
        // Must come before applyAnalyticsUserId below, which reads this value.
        storeConsentAsked(agreed)
        Firebase.analytics.setConsent {
            // Only analytics storage follows the choice; collection is enabled either way.
            analyticsStorage = if (agreed) FirebaseAnalytics.ConsentStatus.GRANTED
            else FirebaseAnalytics.ConsentStatus.DENIED
        }
        Firebase.analytics.setAnalyticsCollectionEnabled(true)
        applyAnalyticsUserId(activity)
        onConsentDismiss()
    }

    private fun storeConsentAsked(agreed: Boolean) {
        BALSharedPreferencesManager.applyBoolean(ANALYTICS_ASKED_KEY, agreed)
    }

    private fun hasConsentBeenAsked(): Boolean {
        // Checks presence rather than value, so a stored false still counts as asked and the
        // dialog is not shown again.
        return BALSharedPreferencesManager.getInstance().sp.contains(ANALYTICS_ASKED_KEY)
    }
}
