/*
 * Reacts to ExoPlayer events for the activity. On a playback error with auto-retry on, it tries in
 * order: another User-Agent on the same server for 401/403, another manifest type for parsing
 * errors, the next server, and one feed refresh on auth errors. If none of these applies, it shows
 * a toast. Tried User-Agents and MIME types are kept in activity sets, so each step stops once its
 * candidates run out. Track and state changes re-apply audio selection and update the play button.
 */
package com.torranex.minitv

import android.widget.Toast
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerEventListener(
    private val exoPlayer: ExoPlayer,
    private val activity: MainActivity
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Falling behind the live window is handled by jumping back to the live edge, without
        // touching any retry state.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            exoPlayer.seekToDefaultPosition()
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
            return
        }
        val httpError = activity.findHttpErrorCause(error)
        val channel = activity.currentSelectedChannel
        val servers = channel?.let { activity.getChannelServers(it) }.orEmpty()
        // With auto-retry off, every other error goes straight to the toast.
        if (activity.currentSettings.playerAutoRetry) {
            // On 401/403, retry the same server with another User-Agent.
            if (channel != null && activity.currentServerIndex in servers.indices &&
                (httpError?.responseCode == 401 || httpError?.responseCode == 403)
            ) {
                val currentServer = servers[activity.currentServerIndex]
                val resolved = StreamSourceFactory.resolveServer(currentServer, channel)
                // The UA in use is the request's non-blank User-Agent header, or else the default
                // chosen for its URL and type. It is marked as tried so it is never picked again.
                val currentUa = resolved.headers.entries.firstOrNull {
                    it.key.equals("User-Agent", ignoreCase = true)
                }?.value?.takeIf { it.isNotBlank() } ?: StreamSourceFactory.selectDefaultUserAgent(
                    resolved.url,
                    resolved.mimeType,
                    activity.currentSettings.playerUserAgent
                )
                activity.triedUasForCurrentServer.add(currentUa)
                val candidates = listOf(
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36",
                    "plaYtv/7.1.3 (Linux;Android 13) ExoPlayerLib/2.11.7",
                    "okhttp/4.12.0"
                )
                // Example: if the first candidate is the one in use, the second is tried next.
                // Once all three are in the set, this step is skipped and control falls through to
                // the next server.
                candidates.firstOrNull { it !in activity.triedUasForCurrentServer }?.let { nextUa ->
                    activity.triedUasForCurrentServer.add(nextUa)
                    activity.playStream(currentServer.copy(overrideUserAgent = nextUa), channel)
                    return
                }
            }
            // On parsing errors, retry the same server as HLS or DASH.
            if (channel != null && activity.currentServerIndex in servers.indices &&
                (error.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED ||
                    error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED)
            ) {
                val currentServer = servers[activity.currentServerIndex]
                val resolved = StreamSourceFactory.resolveServer(currentServer, channel)
                // An unknown MIME type is not recorded. A stream with no type therefore retries as
                // HLS, then as DASH, while a DASH stream that fails parsing retries only as HLS.
                resolved.mimeType?.let { activity.triedMimesForCurrentServer.add(it) }
                listOf(MimeTypes.APPLICATION_M3U8, MimeTypes.APPLICATION_MPD).firstOrNull { it !in activity.triedMimesForCurrentServer }?.let { nextMime ->
                    activity.triedMimesForCurrentServer.add(nextMime)
                    activity.playStream(currentServer.copy(mimeType = nextMime), channel)
                    return
                }
            }
            // This runs only when another server exists; with 3 servers, a failure at index 1
            // moves to index 2.
            if (channel != null && activity.currentServerIndex + 1 < servers.size) {
                activity.playServerAtIndex(activity.currentServerIndex + 1)
                return
            }
            // This is reached only after the last server has failed. The flag allows one feed
            // refresh, so a later auth failure while it stays set ends in the toast.
            if (channel != null &&
                !activity.retriedCurrentChannelOnAuthError &&
                (httpError?.responseCode == 401 || httpError?.responseCode == 403)
            ) {
                activity.retriedCurrentChannelOnAuthError = true
                Toast.makeText(activity, "Refreshing stream token...", Toast.LENGTH_SHORT).show()
                activity.refreshFeedAndRetryChannel(channel)
                return
            }
        }
        // When an HTTP cause was found, the toast shows the status next to the error name, for
        // example "HTTP 404 (ERROR_CODE_IO_BAD_HTTP_STATUS)".
        val debugCode = httpError?.let { "HTTP ${it.responseCode} (${error.errorCodeName})" } ?: error.errorCodeName
        Toast.makeText(activity, "Stream error: $debugCode", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each track change re-applies the Hindi audio preference before the audio button is
     * refreshed.
     */
    override fun onTracksChanged(tracks: Tracks) {
        activity.autoSelectHindiAudioIfAvailable(tracks)
        activity.updateAudioButtonFromTracks(tracks)
    }

    /**
     * READY re-applies audio selection from the current tracks. A live item that reaches ENDED
     * restarts at the live edge instead of stopping.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            activity.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
            activity.autoSelectHindiAudioIfAvailable(exoPlayer.currentTracks)
            activity.updateAudioButtonFromTracks(exoPlayer.currentTracks)
        } else if (playbackState == Player.STATE_ENDED && exoPlayer.isCurrentMediaItemLive) {
            exoPlayer.seekToDefaultPosition()
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        }
    }
}
