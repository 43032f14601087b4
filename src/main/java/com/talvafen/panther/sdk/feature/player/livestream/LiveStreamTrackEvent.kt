/*
 * Carries one livestream metadata response; the tests expect one posted on EventBus for each new
 * track.
 */
package com.talvafen.panther.sdk.feature.player.livestream

import com.talvafen.panther.sdk.feature.player.livestream.entities.LiveStreamTrackResponse

data class LiveStreamTrackEvent(val liveStreamTrackResponse: LiveStreamTrackResponse)
