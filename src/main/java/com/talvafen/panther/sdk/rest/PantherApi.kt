/*
 * Retrofit description of the backend endpoints; both are suspend functions, so a non-2xx answer
 * throws HttpException rather than returning.
 */
package com.talvafen.panther.sdk.rest

import com.talvafen.panther.sdk.feature.player.livestream.entities.LiveStreamTrackResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PantherApi {
    /**
     * For albumId 7 this requests livestream/7/metadata relative to the base URL.
     */
    @GET("livestream/{albumId}/metadata")
    suspend fun getLivestreamCurrentMetadata(@Path("albumId") albumId: Int): LiveStreamTrackResponse

    /** Sends and gets "refresh_token"; gets "access_token" too. */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body body: Map<String, String?>): Map<String, String>
}
