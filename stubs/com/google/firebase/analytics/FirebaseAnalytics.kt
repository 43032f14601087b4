// Stand-in for Firebase Analytics (not served): only the members that the SDK calls. It
// sends nothing; it keeps what it was told, so that a run can read it back.
package com.google.firebase.analytics

class FirebaseAnalytics {
    enum class ConsentStatus { GRANTED, DENIED }

    var analyticsStorage: ConsentStatus? = null
    var userId: String? = null
        private set
    var analyticsCollectionEnabled = false
        private set

    fun setUserId(id: String?) {
        userId = id
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        analyticsCollectionEnabled = enabled
    }
}
