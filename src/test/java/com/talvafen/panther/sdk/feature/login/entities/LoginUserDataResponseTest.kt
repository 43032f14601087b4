/*
 * Checks that Gson maps the backend's snake_case keys, such as first_name and street_line, onto
 * LoginUserDataResponse, comparing with equals against an object built from only these four
 * values.
 */
package com.talvafen.panther.sdk.feature.login.entities

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginUserDataResponseTest {
    @Test
    fun readsTheBackendsSnakeCaseNames() {
        val json = """{"id": 5, "first_name": "Ada", "street_line": "Main St", "has_set_password": true}"""

        assertEquals(
            LoginUserDataResponse(5, firstName = "Ada", street = "Main St", has_set_password = true),
            Gson().fromJson(json, LoginUserDataResponse::class.java)
        )
    }
}
