/*
 * Polls the current-track metadata of one livestream album every three seconds and reports a track
 * only when its "title - artists" label differs from the last one reported. The loop on an IO
 * coroutine calls fetchCurrentTrack, which replaces any in-flight request; handleTrackResponse
 * then runs on the main thread to post a LiveStreamTrackEvent and notify the callback. albumId
 * starts at -1 and is read at each request, so setAlbum should precede polling;
 * stopTrackLivestreamMetadata cancels both jobs.
 */
package com.talvafen.panther.sdk.ui.playerView

import com.talvafen.commons.rest.Success
import com.talvafen.panther.sdk.feature.login.rest.LoginRepository
import com.talvafen.panther.sdk.feature.player.livestream.LiveStreamTrackEvent
import com.talvafen.panther.sdk.feature.player.livestream.entities.LiveStreamTrackItem
import com.talvafen.panther.sdk.feature.player.livestream.entities.LiveStreamTrackResponse
import com.talvafen.panther.sdk.feature.playlist.PlaylistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Manages livestream metadata polling (periodic "what's currently playing" fetches)
 * and token refresh.
 */
class LivestreamMetadataManager(val callback: LivestreamMetadataCallback) {

    interface LivestreamMetadataCallback {
        fun onLivestreamMetadataChanged(trackItem: LiveStreamTrackItem)
    }

    private var trackJob: Job? = null
    private var fetchJob: Job? = null
    /**
     * Empty means nothing reported yet; clearing it lets the next track be reported even if
     * unchanged.
     */
    private var lastTrackLabel: String = ""
    private var playlistRepository: PlaylistRepository = PlaylistRepository()
    var albumId: Int = -1

    fun setAlbum(albumId: Int) {
        this.albumId = albumId
    }

    fun resetLastTrackLabel() {
        lastTrackLabel = ""
    }

    fun stopTrackLivestreamMetadata() {
        trackJob?.cancel()
        fetchJob?.cancel()
    }

    fun trackLivestreamMetadata(reset: Boolean = false) {
        if (reset) {
            lastTrackLabel = ""
        }
        trackJob?.cancel()
        // Each tick starts a fetch without waiting for it, so a request slower than 3000 ms is
        // cancelled by the next one.
        trackJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                fetchCurrentTrack()
                delay(3000)
            }
        }
    }

    fun launchRefreshToken(callback: (() -> Unit)? = null) {
        LoginRepository.instance.refreshToken(object : LoginRepository.OnRefreshTokenResponse {
            override fun onRefreshSuccess() {
                callback?.invoke()
            }

            // Only a successful refresh runs the callback; errors are ignored.
            override fun onRefreshError() {}
        })
    }

    private fun handleTrackResponse(liveStreamTrackResponse: LiveStreamTrackResponse) {
        val currentTrack = liveStreamTrackResponse.data?.firstOrNull()
        val track = currentTrack?.metadata?.music?.firstOrNull()
        if (track != null) {
            // Example: title Song with artists A and B gives "Song - A, B"; repeating that label
            // is not re-posted.
            val currentLabel = "${track.title} - ${getArtistName(track)}"
            if (lastTrackLabel != currentLabel || lastTrackLabel.isEmpty()) {
                lastTrackLabel = currentLabel
                EventBus.getDefault().post(LiveStreamTrackEvent(liveStreamTrackResponse))
                callback.onLivestreamMetadataChanged(track)
            }
        }
    }

    /**
     * Synchronized so the poll loop and outside callers don't race while replacing fetchJob;
     * non-Success responses are dropped silently.
     */
    @Synchronized
    fun fetchCurrentTrack(onSuccess: ((LiveStreamTrackResponse) -> Unit)? = null) {
        fetchJob?.cancel()
        fetchJob = CoroutineScope(Dispatchers.IO).launch {
            val liveStreamTrackResponse = playlistRepository.getLivestreamCurrentMetadata(albumId)
            if (liveStreamTrackResponse is Success) {
                withContext(Dispatchers.Main) {
                    handleTrackResponse(liveStreamTrackResponse.data)
                    onSuccess?.invoke(liveStreamTrackResponse.data)
                }
            }
        }
    }

    companion object {
        fun getArtistName(trackData: LiveStreamTrackItem): String {
            val artistsList = trackData.artists
            // Composers are used only when artists are null or empty; with neither, the result is
            // an empty string, and a null artist or name becomes the text "null".
            if (artistsList != null && artistsList.isNotEmpty()) {
                // clean multiple artist and , separated
                return artistsList.joinToString(separator = ", ") { it?.name.toString() }
            } else {
                val composersList = trackData.contributors?.composers
                if (composersList != null && composersList.isNotEmpty()) {
                    return composersList.joinToString(", ") { it.toString() }
                }
            }

            return ""
        }
    }
}
