/*
 * Robolectric tests of PlayerActivity, which is launched with a Channel in the CHANNEL_DATA extra.
 * Further tests cover the StreamSourceFactory helpers that turn a server and channel into a media
 * source. They check server buttons and switching, the exit when there is no stream, the lock and
 * aspect controls, HLS loading and HTTP error reporting against a local server, and how server
 * fields override channel fields.
 */
package com.torranex.minitv

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private fun launch(channel: Channel?): PlayerActivity {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, PlayerActivity::class.java)
        // A null channel leaves the extra out, to test a launch with no data.
        if (channel != null) intent.putExtra("CHANNEL_DATA", channel)
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    private val PlayerActivity.player get() = findViewById<PlayerView>(R.id.playerView).player!!
    /**
     * Gives the string "null" when nothing is loaded, since toString is called on a nullable URI.
     */
    private val Player.uri get() = currentMediaItem?.localConfiguration?.uri.toString()
    /**
     * Reads which drawable resource the button background came from, to tell selected from
     * unselected.
     */
    private fun Button.bgRes() = shadowOf(background).createdFromResId

    @Test
    fun serverButtonsSelectAndSwitchStream() {
        // Only the loaded URL matters here, not whether the stream plays.
        val channel = Channel(servers = listOf(
            StreamServer(url = "http://127.0.0.1:9/a.m3u8", label = "HD"),
            StreamServer(url = "http://127.0.0.1:9/b.m3u8")
        ))
        val activity = launch(channel)
        val container = activity.findViewById<LinearLayout>(R.id.serverContainer)
        val buttons = (0 until container.childCount).map { container.getChildAt(it) as Button }
        // Unlabelled servers are named by 1-based position, so the second becomes Server 2.
        assertEquals(listOf("HD", "Server 2"), buttons.map { it.text.toString() })
        assertEquals(listOf(R.drawable.bg_server_selected, R.drawable.bg_server_unselected), buttons.map { it.bgRes() })
        assertEquals("http://127.0.0.1:9/a.m3u8", activity.player.uri)

        buttons[1].performClick()
        assertEquals("http://127.0.0.1:9/b.m3u8", activity.player.uri)
        // Switching replaces the media item rather than adding one, so the count stays 1.
        assertEquals(1, activity.player.mediaItemCount)
        assertEquals(listOf(R.drawable.bg_server_unselected, R.drawable.bg_server_selected), buttons.map { it.bgRes() })
    }

    @Test
    fun serverListUrlsPlayFirst() {
        // A serverList alone, with no servers, is enough to play; its first URL loads.
        val activity = launch(Channel(serverList = listOf("http://127.0.0.1:9/x.m3u8", "http://127.0.0.1:9/y.m3u8")))
        assertEquals("http://127.0.0.1:9/x.m3u8", activity.player.uri)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun noStreamToastsAndFinishes() {
        // Both a missing extra and a channel with no URLs must toast and finish.
        for (channel in listOf(null, Channel(name = "Empty"))) {
            ShadowToast.reset()
            val activity = launch(channel)
            assertEquals("No stream available for this channel", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun lockUnlockAndAspectCycle() {
        val activity = launch(Channel(serverList = listOf("http://127.0.0.1:9/x.m3u8")))
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        val top = activity.findViewById<View>(R.id.topOverlay)
        val bottom = activity.findViewById<View>(R.id.bottomControls)

        activity.findViewById<View>(R.id.btnLock).performClick()
        assertEquals(listOf(View.GONE, View.GONE), listOf(top.visibility, bottom.visibility))
        // Tapping the player after locking shows both overlays again.
        playerView.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(top.visibility, bottom.visibility))

        val aspect = activity.findViewById<View>(R.id.btnAspectRatio)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerView.resizeMode)
        // Each press moves FIT to FILL, FILL to ZOOM, and ZOOM back to FIT.
        val modes = (1..3).map { aspect.performClick(); playerView.resizeMode }
        assertEquals(listOf(
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        ), modes)
    }

    @Test
    fun hlsStreamLoadsFromServer() {
        LocalHttpServer().use { server ->
            server.serve("/live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n")
            server.serve("/seg0.ts", "")
            val player = launch(Channel(serverList = listOf(server.url("/live.m3u8")))).player
            // Waits for the first segment request or a player error, whichever comes first.
            waitUntil(20_000) { server.requests.any { it.startsWith("/seg0.ts ") } || player.playerError != null }
            assertNull(player.playerError)
            assertTrue(player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_READY)
            // With no override, the playlist request carries the default User-Agent MiniTV/1.0.
            assertTrue(server.requests.any { it.startsWith("/live.m3u8 MiniTV/1.0") })
        }
    }

    @Test
    fun httpErrorShowsToastWithCodeName() {
        LocalHttpServer().use { server ->
            server.serve("/live.m3u8", "denied", 403)
            launch(Channel(serverList = listOf(server.url("/live.m3u8"))))
            // The player retries after delays on the paused Robolectric clock, so the clock is moved on.
            waitUntil(30_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                ShadowToast.getTextOfLatestToast()?.contains("ERROR_CODE_") == true
            }
            assertTrue(server.requests.any { it.startsWith("/live.m3u8 ") })
            // The toast names the Media3 error code.
            assertEquals(
                "Server offline or stream format unsupported (ERROR_CODE_IO_BAD_HTTP_STATUS).",
                ShadowToast.getTextOfLatestToast()
            )
        }
    }

    @Test
    fun resolveServerPrefersServerFields() {
        val channel = Channel(
            drmScheme = "widevine", keyId = "aa", mimeType = MimeTypes.APPLICATION_MPD,
            headers = mapOf("Referer" to "r1", "user-agent" to "chan", "X-A" to "1")
        )
        val server = StreamServer(
            url = "http://h/s.m3u8", drmScheme = "clearkey", mimeType = "video/mp2t",
            headers = mapOf("referer" to "r2"), overrideUserAgent = "ua2"
        )
        val r = StreamSourceFactory.resolveServer(server, channel)
        // Server values win for drmScheme and mimeType; keyId falls back to the channel's because
        // the server has none.
        assertEquals(listOf("clearkey", "aa", "video/mp2t"), listOf(r.drmScheme, r.keyId, r.mimeType))
        // Header names merge case-insensitively: the server's referer replaces the channel's
        // Referer, overrideUserAgent replaces any user-agent as User-Agent, and X-A passes
        // through.
        assertEquals(mapOf("X-A" to "1", "referer" to "r2", "User-Agent" to "ua2"), r.headers)

        val mime = { url: String -> StreamSourceFactory.resolveServer(StreamServer(url = url), null).mimeType }
        // With no mime type set, it is inferred from the URL path's extension, ignoring case,
        // query and fragment; other extensions give null.
        assertEquals(MimeTypes.APPLICATION_M3U8, mime("http://h/a/index.M3U8?t=1"))
        assertEquals(MimeTypes.APPLICATION_MPD, mime("http://h/manifest.mpd#x"))
        assertNull(mime("http://h/video.mp4"))
    }

    @Test
    fun clearKeyChannelGetsDrmConfiguration() {
        // The scheme match ignores case, so ClearKey still yields the ClearKey UUID.
        val channel = Channel(drmScheme = "ClearKey", keyId = "0123456789abcdef0123456789abcdef", key = "00112233445566778899aabbccddeeff")
        val server = StreamServer(url = "http://h/manifest.mpd")
        // The MPD type comes from the URL, since neither server nor channel sets a mime type.
        val item = StreamSourceFactory.createMediaSource(server, channel).mediaItem
        assertEquals(C.CLEARKEY_UUID, item.localConfiguration?.drmConfiguration?.scheme)
        assertEquals(MimeTypes.APPLICATION_MPD, item.localConfiguration?.mimeType)
        // With no channel there is no DRM configuration.
        assertNull(StreamSourceFactory.createMediaSource(server, null).mediaItem.localConfiguration?.drmConfiguration)
    }
}
