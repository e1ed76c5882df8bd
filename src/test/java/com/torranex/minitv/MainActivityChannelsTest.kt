/*
 * Robolectric tests of MainActivity's channel list and playback. Playlists and streams come from a
 * local HTTP server that records each request as its path and User-Agent. They cover list order,
 * favourites, server fallback on HTTP 403, the auto-retry setting, quality and audio tracks, and
 * opening fullscreen. Playback runs on player threads and delayed main-looper tasks, so every wait
 * goes through await, which both advances the paused looper clock and sleeps real time.
 */
package com.torranex.minitv

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityChannelsTest {
    private val server = LocalHttpServer()
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        resetBackend()
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok", null))
    }

    @After
    fun tearDown() {
        // Skips activities already destroyed, since one test destroys its first activity itself.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        server.close()
    }

    private fun put(collection: String, id: String, vararg fields: Pair<String, Any>) {
        firestore.collection(collection).document(id).set(mapOf(*fields))
    }

    private fun pin(id: String, url: String, order: Long = 0, vararg more: Pair<String, Any>) =
        put("custom_channels", id, "name" to id, "streamUrl" to url, "sortOrder" to order, "enabled" to true, *more)

    /** Idles the main looper and moves the clock on, so the player's threads progress too. */
    private fun await(condition: () -> Boolean) {
        // 1500 rounds of 100 ms looper time and 5 ms real sleep give about 150 s of simulated
        // clock and at least 7.5 s of wall time before failing.
        repeat(1500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        fail("condition not met")
    }

    private fun open(count: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        // The right row count with row 0's lock badge gone means the list is bound and unlocked.
        await { items(activity).size == count && items(activity)[0].findViewById<View>(R.id.ivLockBadge).visibility == View.GONE }
        return activity
    }

    private fun items(activity: MainActivity): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.rvChannels)
        // Measures and lays out the list by hand at 1200×4000 so every row gets a view holder;
        // otherwise findViewHolderForAdapterPosition returns null and the !! throws.
        rv.measure(MeasureSpec.makeMeasureSpec(1200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1200, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun player(activity: MainActivity) = activity.findViewById<PlayerView>(R.id.playerView).player as ExoPlayer

    private fun playingUri(activity: MainActivity) = player(activity).currentMediaItem!!.localConfiguration!!.uri.toString()

    /**
     * Each recorded request is "path agent"; this yields the distinct User-Agents used for one
     * path.
     */
    private fun agents(path: String) = server.requests.filter { it.startsWith("$path ") }.map { it.substringAfter(' ') }.toSet()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun feedChannelsFollowSortedPinnedOnesAndAFailingFeedIsSkipped() {
        val kid = "0123456789abcdef0123456789abcdef"
        val key = "fedcba9876543210fedcba9876543210"
        // The feed holds a per-entry User-Agent option, a second News One entry that becomes a
        // second server, a ClearKey entry, a name with quotes, and an entry with no attributes or
        // name.
        server.serve("/feed.m3u", """
            #EXTM3U
            #EXTINF:-1 tvg-id="news.in" tvg-logo="${server.url("/n.png")}" group-title="News",News One
            #EXTVLCOPT:http-user-agent=NewsAgent/2
            ${server.url("/n1.m3u8")}
            #EXTINF:-1 tvg-id="news.in",News One
            ${server.url("/n2.m3u8")}
            #EXTINF:-1 tvg-id="ck.in" group-title="Movies",Clear Movies
            #KODIPROP:inputstream.adaptive.license_type=clearkey
            #KODIPROP:inputstream.adaptive.license_key=$kid:$key
            ${server.url("/ck.mpd")}
            #EXTINF:-1 tvg-id="q.tv" group-title="Talk",Q "Late" Show
            http://x/q.m3u8
            #EXTINF:-1
            http://x/none.m3u8
        """.trimIndent())
        put("playlists", "a", "name" to "Main", "url" to server.url("/feed.m3u"), "enabled" to true)
        // Never served, so this feed fails and the list must still load without it.
        put("playlists", "b", "name" to "Gone", "url" to server.url("/gone.m3u"), "enabled" to true)
        // Pinned order is sortOrder 1 first, then the two sortOrder 2 channels newest createdAt
        // first: first, new, old.
        pin("old", "http://x/1", 2, "createdAt" to Timestamp(100, 0))
        pin("first", "http://x/2", 1)
        pin("new", "http://x/3", 2, "createdAt" to Timestamp(200, 0))
        // Seven rows: three pinned and four from the feed, since the two News One entries merge
        // into one channel.
        val activity = open(7)
        assertEquals(
            listOf("first", "new", "old", "News One", "Clear Movies", "Q \"Late\" Show", ""),
            items(activity).map { it.findViewById<TextView>(R.id.tvChannelName).text.toString() }
        )

        val feedRequests = { server.requests.count { it.startsWith("/feed.m3u ") || it.startsWith("/gone.m3u ") } }
        val before = feedRequests()
        // A settings change that sets a new player User-Agent must not refetch the feeds; the
        // sleep and idle give any refetch time to show.
        put("settings", "app_config", "noticeEnabled" to true, "noticeText" to "Hi", "playerUserAgent" to "AdminAgent/1")
        await { activity.findViewById<View>(R.id.tvAdminNotice).visibility == View.VISIBLE }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, feedRequests())

        items(activity)[3].performClick()
        val news = activity.currentSelectedChannel!!
        assertEquals(listOf("news.in", "News", server.url("/n.png")), listOf(news.id, news.category, news.logoUrl))
        assertEquals(
            listOf(StreamServer(server.url("/n1.m3u8"), headers = mapOf("User-Agent" to "NewsAgent/2")), StreamServer(server.url("/n2.m3u8"))),
            activity.getChannelServers(news)
        )
        // The first entry's User-Agent stays with its own server.
        activity.playServerAtIndex(1)
        await { agents("/n2.m3u8").isNotEmpty() }
        // The second server is requested with the admin User-Agent from settings.
        assertEquals("/n2.m3u8 AdminAgent/1", server.requests.first { it.startsWith("/n2.m3u8 ") })
        // Row 4 is Clear Movies; its KODIPROP lines become one clearkey server with the key id and
        // key split at the colon, and the playing item gets the ClearKey DRM scheme.
        items(activity)[4].performClick()
        assertEquals(
            listOf(StreamServer(server.url("/ck.mpd"), drmScheme = "clearkey", keyId = kid, key = key)),
            activity.getChannelServers(activity.currentSelectedChannel!!)
        )
        assertEquals(C.CLEARKEY_UUID, player(activity).currentMediaItem!!.localConfiguration!!.drmConfiguration!!.scheme)
    }

    @Test
    fun clickPlaysFirstServerAndLongPressTogglesAFavouriteThatSurvivesANewActivity() {
        server.serve("/feed.m3u", "#EXTM3U\n#EXTINF:-1 tvg-id=\"nova.in\",Nova HD\nhttp://x/hd\n#EXTINF:-1 tvg-id=\"nova.in\",Nova SD\nhttp://x/sd\n")
        put("playlists", "f", "name" to "F", "url" to server.url("/feed.m3u"), "enabled" to true)
        // A click must play the streamUrl, not the serverList entry.
        pin("p", server.url("/a.m3u8"), 0, "serverList" to listOf(server.url("/b.m3u8")))
        // Three rows: Nova HD and Nova SD stay separate rows although they share a tvg-id.
        var activity = open(3)
        items(activity)[0].performClick()
        assertEquals(server.url("/a.m3u8"), playingUri(activity))

        // Nova HD only, though Nova SD shares its tvg-id.
        val badges = { items(activity).map { it.findViewById<View>(R.id.ivFavoriteBadge).visibility } }
        items(activity)[1].performLongClick()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), badges())
        // Destroys the first activity and opens a new one; the badge surviving shows the favourite
        // is stored outside the activity.
        opened.last().pause().stop().destroy()
        activity = open(3)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), badges())
        items(activity)[1].performLongClick()
        assertEquals(View.GONE, badges()[1])
    }

    @Test
    fun forbiddenStreamTriesOtherAgentsThenNextServerThenRefreshesFeedOnce() {
        // Both Nova SD servers are forbidden, so every agent and server fails.
        server.serve("/s1.m3u8", "", 403)
        server.serve("/s2.m3u8", "", 403)
        val nova = { name: String, path: String -> "#EXTINF:-1 tvg-id=\"nova.in\",$name\n$path\n" }
        server.serve("/feed.m3u", "#EXTM3U\n" + nova("Nova HD", "http://x/o.m3u8") +
            nova("Nova SD", server.url("/s1.m3u8")) + nova("Nova SD", server.url("/s2.m3u8")))
        put("playlists", "f", "name" to "F", "url" to server.url("/feed.m3u"), "enabled" to true)
        // The two Nova SD entries share name and tvg-id, so they form one row with two servers.
        val activity = open(2)
        val feedRequests = { server.requests.count { it.startsWith("/feed.m3u ") } }
        assertEquals(1, feedRequests())
        items(activity)[1].performClick()

        await { agents("/s1.m3u8").size > 1 }
        await { activity.currentServerIndex == 1 }
        // s1 is tried with 4 distinct User-Agents before playback moves to server index 1.
        assertEquals(4, agents("/s1.m3u8").size)
        await { toast() == "Refreshing stream token..." }
        // After all servers fail, the feed is refetched once; when playback fails again the HTTP
        // error shows and no further refetch follows.
        await { feedRequests() == 2 }
        await { toast() != "Refreshing stream token..." }
        assertEquals("Stream error: HTTP 403 (ERROR_CODE_IO_BAD_HTTP_STATUS)", toast())
        assertEquals(2, feedRequests())
        assertEquals("Nova SD", activity.currentSelectedChannel!!.name)
    }

    @Test
    fun withoutAutoRetryTheFirstErrorShowsButLiveWindowErrorsStillRecover() {
        server.serve("/s1.m3u8", "", 403)
        // With auto retry off, a 403 is reported at once, with no other agents and no second
        // server.
        put("settings", "app_config", "playerAutoRetry" to false)
        pin("p", server.url("/s1.m3u8"), 0, "serverList" to listOf(server.url("/s2.m3u8")))
        val activity = open(1)
        val player = player(activity)
        items(activity)[0].performClick()
        // Stops the player and injects a behind-live-window error directly; even with auto retry
        // off it must recover silently by preparing again with playWhenReady.
        player.stop()
        PlayerEventListener(player, activity).onPlayerError(
            PlaybackException("behind", null, PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW)
        )
        assertNull(toast())
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
        assertTrue(player.playWhenReady)

        await { toast() != null }
        assertEquals("Stream error: HTTP 403 (ERROR_CODE_IO_BAD_HTTP_STATUS)", toast())
        // One User-Agent on s1 and no request to s2 confirm that no retry happened.
        assertEquals(1, agents("/s1.m3u8").size)
        assertEquals(emptySet<String>(), agents("/s2.m3u8"))
    }

    @Test
    fun defaultQualityIsAppliedAndQualitiesAreListedHighestFirst() {
        // The master playlist lists 360p, 1080p and 720p in that order, so the highest-first
        // result comes from sorting, not file order.
        server.serve("/m.m3u8", "#EXTM3U\n" + listOf(360 to 640, 1080 to 1920, 720 to 1280).joinToString("") { (h, w) ->
            "#EXT-X-STREAM-INF:BANDWIDTH=${h * 1000},RESOLUTION=${w}x$h,CODECS=\"avc1.64001f\"\nv.m3u8?h=$h\n"
        })
        server.serve("/v.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns.ts\n#EXT-X-ENDLIST\n")
        put("settings", "app_config", "playerDefaultQuality" to "720p", "playerUserAgent" to "AdminAgent/1")
        pin("hd", server.url("/m.m3u8"))
        val activity = open(1)
        items(activity)[0].performClick()
        // The 720p default becomes a maximum video height on the track selection parameters.
        assertEquals(720, player(activity).trackSelectionParameters.maxVideoHeight)
        await { activity.qualityOptions().isNotEmpty() }
        assertEquals(listOf(1080, 720, 360), activity.qualityOptions().map { it.height })
        // The master playlist request also uses the admin User-Agent.
        assertEquals(setOf("AdminAgent/1"), agents("/m.m3u8"))

        // Builds one AAC audio group with one format per language, all handled and none selected.
        fun audio(vararg languages: String) = Tracks(listOf(Tracks.Group(
            TrackGroup(*languages.map { Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage(it).build() }.toTypedArray()),
            false, IntArray(languages.size) { C.FORMAT_HANDLED }, BooleanArray(languages.size))))
        val btnAudio = activity.findViewById<View>(R.id.btnAudio)
        // Two audio tracks show the button and one track hides it.
        activity.updateAudioButtonFromTracks(audio("en", "ta"))
        assertEquals(View.VISIBLE, btnAudio.visibility)
        activity.updateAudioButtonFromTracks(audio("en"))
        assertEquals(View.GONE, btnAudio.visibility)
        val mixed = audio("en", "hi")
        // Hindi sits at index 1 in the group, so the override must select track index 1.
        activity.autoSelectHindiAudioIfAvailable(mixed)
        assertEquals(listOf(1), player(activity).trackSelectionParameters.overrides[mixed.groups[0].mediaTrackGroup]!!.trackIndices)
    }

    @Test
    fun fullscreenOpensThePlayerWithTheSelectedChannel() {
        pin("p", server.url("/a.m3u8"))
        val activity = open(1)
        val fullscreen = activity.findViewById<View>(R.id.btnFullscreen)
        fullscreen.performClick()
        // With no channel selected, fullscreen starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        items(activity)[0].performClick()
        fullscreen.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The selected channel travels as a serializable CHANNEL_DATA extra, the key
        // PlayerActivity reads.
        assertEquals(activity.currentSelectedChannel, intent.getSerializableExtra("CHANNEL_DATA"))
    }
}
