// Stand-in for Firebase Analytics' Kotlin extensions; see FirebaseAnalytics.kt.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

internal var analyticsInstance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = analyticsInstance

/** The block sets consent types, such as analyticsStorage. */
fun FirebaseAnalytics.setConsent(block: FirebaseAnalytics.() -> Unit) = block()
