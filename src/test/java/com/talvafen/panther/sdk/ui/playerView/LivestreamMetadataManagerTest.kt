/*
 * Runs LivestreamMetadataManager against a local HTTP backend on a free port; the test class is
 * both the manager's callback and an EventBus subscriber, recording labels, fetched responses,
 * events and token refreshes. Tracks are set by PUT requests, and idleFor waits in wall-clock time
 * while draining the main looper, so that callbacks posted there run during the wait.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.os.Looper.getMainLooper
import com.talvafen.commons.managers.BALSharedPreferencesManager.sp
import com.talvafen.panther.backend.startBackendStub
import com.talvafen.panther.sdk.BALPlayer
import com.talvafen.panther.sdk.feature.login.rest.LoginRepository.Companion.ACCESS_TOKEN_KEY
import com.talvafen.panther.sdk.feature.login.rest.LoginRepository.Companion.REFRESH_TOKEN_KEY
import com.talvafen.panther.sdk.feature.player.livestream.LiveStreamTrackEvent
import com.talvafen.panther.sdk.feature.player.livestream.entities.*
import java.net.HttpURLConnection
import java.net.URL
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LivestreamMetadataManagerTest : LivestreamMetadataManager.LivestreamMetadataCallback {
    /**
     * Port 0 takes a free port; the base URL is built from the port actually bound.
     */
    private val server = startBackendStub(0)
    private val baseUrl = "http://127.0.0.1:${server.address.port}/"
    private val labels = mutableListOf<String>()
    private val responses = mutableListOf<LiveStreamTrackResponse>()
    private val events = mutableListOf<LiveStreamTrackEvent>()
    private var refreshes = 0
    private val manager = LivestreamMetadataManager(this)

    init {
        // Must come before any manager call, since it sets up the preferences and the api that the
        // requests use.
        BALPlayer.init(RuntimeEnvironment.getApplication(), baseUrl, null, false)
        EventBus.getDefault().register(this)
        // Album 7 matches the path that putTrack writes to.
        manager.setAlbum(7)
    }

    override fun onLivestreamMetadataChanged(trackItem: LiveStreamTrackItem) {
        // Labels read "title - artist name", e.g. "Song A - Artist 1, Artist 2".
        labels += "${trackItem.title} - ${LivestreamMetadataManager.getArtistName(trackItem)}"
    }

    @Subscribe
    fun onTrackEvent(event: LiveStreamTrackEvent) {
        events += event
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop(0)
    }

    private fun putTrack(musicItem: String) =
        (URL("${baseUrl}livestream/7/metadata").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.write("""{"data": [{"metadata": {"music": [$musicItem]}}]}""".toByteArray())
            // The server answers 204 to a stored PUT; any other code fails the test here.
            assertEquals(204, responseCode)
        }

    /**
     * Waits up to millis, ending early once until() holds; each 20 ms pass idles the main looper.
     * With no condition it waits the full time.
     */
    private fun idleFor(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
    }

    @Test
    fun fetchesAndTracksTheCurrentTrackPostingEachNewLabel() {
        putTrack("""{"title": "Song A", "artists": [{"name": "Artist 1"}, {"name": "Artist 2"}]}""")
        manager.fetchCurrentTrack { responses += it }
        idleFor(5000) { responses.isNotEmpty() }
        // Exactly one event, carrying the fetched response.
        assertEquals(listOf(LiveStreamTrackEvent(responses.single())), events)

        // Polling the same track again posts nothing new.
        manager.trackLivestreamMetadata()
        idleFor(3500)
        putTrack("""{"title": "Song B", "artists": [], "contributors": {"composers": ["Composer X"]}}""")
        idleFor(5000) { labels.size == 2 }
        manager.stopTrackLivestreamMetadata()
        putTrack("""{"title": "Song C"}""")
        // After stopping, a third track within 3.5 s must add no label.
        idleFor(3500)

        // Song B's artists list is empty, so its label is expected to fall back to the composers.
        assertEquals(listOf("Song A - Artist 1, Artist 2", "Song B - Composer X"), labels)
        // Two events: Song A from the fetch and Song B from polling; the repeated Song A polls add
        // none.
        assertEquals(2, events.size)
    }

    @Test
    fun aMissingAlbumTokenOrServerGivesNothing() {
        // Album 7 has no track stored yet, so the server answers 404 and no callback may run.
        manager.fetchCurrentTrack { responses += it }
        // With no token stored, Gson leaves the null token out, so the body is {} and the server
        // answers 401.
        manager.launchRefreshToken { refreshes++ }
        idleFor(1000)
        // With the server stopped, both calls fail to connect even though a token is now stored.
        server.stop(0)
        sp.edit().putString(REFRESH_TOKEN_KEY, "old").commit()
        manager.fetchCurrentTrack { responses += it }
        manager.launchRefreshToken { refreshes++ }
        idleFor(1000)

        // The expectation is that failures reach neither a callback nor EventBus.
        assertTrue(responses.isEmpty() && events.isEmpty() && refreshes == 0)
    }

    @Test
    fun refreshingStoresNewTokens() {
        sp.edit().putString(REFRESH_TOKEN_KEY, "old").commit()
        manager.launchRefreshToken { refreshes++ }
        // The server returns a fresh random UUID for each token, so the stored refresh token
        // differs from old and an access token now exists.
        idleFor(5000) { refreshes == 1 }

        assertEquals(1, refreshes)
        assertNotNull(sp.getString(ACCESS_TOKEN_KEY, null))
        assertNotEquals("old", sp.getString(REFRESH_TOKEN_KEY, null))
    }
}
