package com.talvafen.panther.sdk

import android.content.Context
import com.talvafen.commons.managers.BALSharedPreferencesManager
import com.talvafen.panther.sdk.rest.PantherApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** An app calls [init] once, before any other part of the SDK. */
object BALPlayer {
    /** "null" when no Usercentrics settings id was given. */
    var userCentricsSettingsId: String = "null"
    var isGoogleAnalyticsEnabled: Boolean = false
    lateinit var api: PantherApi

    /** [baseUrl] is the backend's address, ending in "/". */
    fun init(context: Context, baseUrl: String, userCentricsSettingsId: String?, isGoogleAnalyticsEnabled: Boolean) {
        BALSharedPreferencesManager.init(context.applicationContext)
        this.userCentricsSettingsId = userCentricsSettingsId.toString()
        this.isGoogleAnalyticsEnabled = isGoogleAnalyticsEnabled
        api = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
            .build().create(PantherApi::class.java)
    }
}
