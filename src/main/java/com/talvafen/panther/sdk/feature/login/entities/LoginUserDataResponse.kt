/*
 * Holds the user record returned by the login call, which Gson fills from JSON by matching each
 * @SerializedName key to a property; some keys differ from the property name, for example
 * "street_line" fills street and "notifications_enabled" fills notificationEnabled.
 */
package com.talvafen.panther.sdk.feature.login.entities

import com.google.gson.annotations.SerializedName

/**
 * All constructor parameters have defaults, so Kotlin also generates a no-argument constructor; a
 * key missing from the JSON leaves its property null, or false for has_set_password, the only
 * non-nullable field.
 */
data class LoginUserDataResponse(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("gender")
    var gender: String? = null,

    @SerializedName("birthdate")
    var birthdate: String? = null,

    @SerializedName("notifications_enabled")
    var notificationEnabled: Boolean? = null,

    @SerializedName("analytics_enabled")
    var analyticsEnabled: Boolean? = null,

    @SerializedName("fcm_token")
    var fcmToken: String? = null,

    @SerializedName("user_type")
    var userType: String? = null,

    @SerializedName("country_code")
    var countryCode: Int? = null,

    @SerializedName("phone_number")
    var phoneNumber: String? = null,

    @SerializedName("phone_verified")
    var phoneVerified: Boolean? = null,

    @SerializedName("phone_verification_code")
    var phoneVerificationCode: String? = null,

    @SerializedName("house_number")
    var houseNumber: String? = null,

    @SerializedName("street_line")
    var street: String? = null,

    @SerializedName("zipcode")
    var zipcode: String? = null,

    @SerializedName("city")
    var city: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("receive_newsletter")
    var receiveNewsLetter: Boolean? = null,

    @SerializedName("has_set_password")
    var has_set_password: Boolean = false
)
