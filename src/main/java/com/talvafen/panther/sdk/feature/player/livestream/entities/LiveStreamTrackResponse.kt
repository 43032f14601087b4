/*
 * Gson models of the livestream metadata JSON, nested as data[].metadata.music[] of items with a
 * title, artists and composers. Every field is nullable with a null default, so a key missing from
 * the JSON leaves null rather than failing the parse, and the artist and composer lists may hold
 * null elements too.
 */
package com.talvafen.panther.sdk.feature.player.livestream.entities

import com.google.gson.annotations.SerializedName

data class LiveStreamTrackResponse(
    @SerializedName("data")
    var data: List<LiveStreamTrackData>? = null
)

data class LiveStreamTrackData(
    @SerializedName("metadata")
    var metadata: LiveStreamTrackMetadata? = null
)

data class LiveStreamTrackMetadata(
    @SerializedName("music")
    var music: List<LiveStreamTrackItem>? = null
)

data class LiveStreamTrackItem(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("artists")
    var artists: List<LiveStreamArtist?>? = null,

    @SerializedName("contributors")
    var contributors: LiveStreamContributors? = null
)

data class LiveStreamArtist(
    @SerializedName("name")
    var name: String? = null
)

data class LiveStreamContributors(
    @SerializedName("composers")
    var composers: List<String?>? = null
)
