/*
 * Robolectric tests of ConsentAppManager: each run calls BALPlayer.init and setupConsentForm,
 * presses buttons of the dialog shown, then compares one list of outcomes read back from
 * Firebase.analytics and the preferences. Without a Usercentrics settings id the SDK's own consent
 * dialog is expected, with one the Usercentrics banner. Dialogs shown and callback calls add up
 * across a test, which the expected numbers account for.
 */
package com.talvafen.panther.sdk.managers

import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus.*
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.analyticsInstance
import com.google.firebase.ktx.Firebase
import com.talvafen.commons.managers.BALSharedPreferencesManager.sp
import com.talvafen.panther.sdk.BALPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.managers.ConsentAppManager.ANALYTICS_ASKED_KEY
import com.usercentrics.sdk.Usercentrics
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentAppManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var dismissals = 0

    @Before
    fun freshInstall() {
        // Both analytics and Usercentrics state are process-wide, so each test starts them afresh.
        analyticsInstance = FirebaseAnalytics()
        Usercentrics.consentAnswered = false
        // A known ANDROID_ID lets the tests check that agreeing sets it as the analytics user id.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    private fun startConsent(userCentricsSettingsId: String? = null, googleAnalytics: Boolean = true) {
        BALPlayer.init(context, "http://localhost/", userCentricsSettingsId, googleAnalytics)
        // Counts each call of the callback given to setupConsentForm.
        ConsentAppManager.setupConsentForm(activity) { dismissals++ }
        // Runs the work posted to the main thread, so the dialog is shown before any assertion.
        shadowOf(getMainLooper()).idle()
    }

    /** Presses a button of the dialog shown last; a banner's accept-all is android.R.id.button1. */
    private fun press(buttonId: Int) {
        // The !! fails the test at once if the button is absent.
        ShadowDialog.getLatestDialog().findViewById<View>(buttonId)!!.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /** Dialogs shown, dismissals, the stored answer, and what analytics was told. */
    private fun outcome() = with(Firebase.analytics) {
        listOf(ShadowDialog.getShownDialogs().size, dismissals, sp.all[ANALYTICS_ASKED_KEY],
            analyticsStorage, analyticsCollectionEnabled, userId)
    }

    @Test
    fun agreeingGrantsAnalyticsWithTheDeviceId() {
        startConsent()
        press(R.id.consent_agree)

        // One dialog, one callback, true stored, storage GRANTED, collection on, user id device-1.
        assertEquals(listOf(1, 1, true, GRANTED, true, "device-1"), outcome())
    }

    @Test
    fun aRefusalIsStoredAndNoDialogShowsOnceAnswered() {
        // Decline and close are expected to act alike; i counts the run.
        listOf(R.id.consent_decline, R.id.consent_close).forEachIndexed { i, button ->
            sp.edit().clear().commit()
            analyticsInstance = FirebaseAnalytics()
            startConsent()
            press(button)
            startConsent()
            // For decline (i = 0): one dialog and two callbacks, since the second start finds the
            // stored false answer and calls back without a dialog; for close (i = 1) the totals
            // grow to 2 and 4.
            assertEquals(listOf(i + 1, 2 * i + 2, false, DENIED, true, null), outcome())
        }
        sp.edit().putBoolean(ANALYTICS_ASKED_KEY, true).commit()
        // A stored true answer makes a start set the device id as user id without a dialog.
        startConsent()
        assertEquals("device-1", Firebase.analytics.userId)

        sp.edit().clear().commit()
        startConsent(googleAnalytics = false)
        // With Google Analytics off no dialog shows but the callback still runs: dialogs stay 2
        // while callbacks go from 5 to 6.
        assertEquals(listOf(2, 6), outcome().take(2))
    }

    @Test
    fun usercentricsShowsItsFirstLayerUntilAnswered() {
        startConsent("settings-1")
        // The banner is shown and nothing is reported until it is answered.
        assertEquals(listOf(1, 0), outcome().take(2))

        sp.edit().putBoolean(ANALYTICS_ASKED_KEY, true).commit()
        press(android.R.id.button1)
        startConsent("settings-1")
        // Accept-all reports once and the second start reports again without a dialog; storage
        // consent stays unset and collection off, while the user id is set.
        assertEquals(listOf(1, 2, true, null, false, "device-1"), outcome())
    }

    @Test
    fun settingsShowUsercentricsSecondLayer() {
        BALPlayer.init(context, "http://localhost/", "settings-1", true)
        ConsentAppManager.showUserCentricsForSettings(activity) { dismissals++ }
        press(android.R.id.button1)

        // The settings path reports once, stores no answer and sets neither consent nor user id.
        assertEquals(listOf(1, 1, null, null, false, null), outcome())
    }
}
