/*
 * Fetches an album's current livestream metadata from the backend, turning any thrown error into a
 * Failure so nothing escapes the suspend call.
 */
package com.talvafen.panther.sdk.feature.playlist

import com.talvafen.commons.rest.RestResult
import com.talvafen.commons.rest.safeApiCall
import com.talvafen.panther.sdk.BALPlayer
import com.talvafen.panther.sdk.feature.player.livestream.entities.LiveStreamTrackResponse

class PlaylistRepository {
    suspend fun getLivestreamCurrentMetadata(albumId: Int): RestResult<LiveStreamTrackResponse> =
        safeApiCall { BALPlayer.api.getLivestreamCurrentMetadata(albumId) }
}
