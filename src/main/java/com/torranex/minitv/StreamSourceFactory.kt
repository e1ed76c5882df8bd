package com.torranex.minitv

import android.util.Base64
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

/**
 * Turns a server entry, together with its channel's defaults, into a playable media source.
 * Empty strings mean unset, as in [StreamServer] and [Channel].
 */
@OptIn(markerClass = [UnstableApi::class])
object StreamSourceFactory {

    private const val DEFAULT_USER_AGENT = "MiniTV/1.0 (Linux;Android) ExoPlayerLib/1.8.0"

    data class ResolvedStream(
        val url: String,
        val mimeType: String?,
        val headers: Map<String, String>,
        val drmScheme: String,
        val drmLicense: String,
        val keyId: String,
        val key: String
    )

    /**
     * The server's non-empty fields win over the channel's, and its headers go on top of the
     * channel's. A MIME type given nowhere is guessed from the URL path (null means progressive).
     */
    fun resolveServer(server: StreamServer, channel: Channel?): ResolvedStream {
        val headers = LinkedHashMap<String, String>()
        channel?.headers?.forEach { (name, value) -> headers.putHeader(name, value) }
        server.headers.forEach { (name, value) -> headers.putHeader(name, value) }
        server.overrideUserAgent?.takeIf { it.isNotBlank() }?.let {
            headers.putHeader("User-Agent", it)
        }
        val mimeType = server.mimeType?.takeIf { it.isNotBlank() }
            ?: channel?.mimeType?.takeIf { it.isNotBlank() }
            ?: mimeTypeFromUrl(server.url)
        return ResolvedStream(
            url = server.url,
            mimeType = mimeType,
            headers = headers,
            drmScheme = server.drmScheme.ifBlank { channel?.drmScheme.orEmpty() },
            drmLicense = server.drmLicense.ifBlank { channel?.drmLicense.orEmpty() },
            keyId = server.keyId.ifBlank { channel?.keyId.orEmpty() },
            key = server.key.ifBlank { channel?.key.orEmpty() }
        )
    }

    /** The admin's User-Agent when set, otherwise the app default. */
    fun selectDefaultUserAgent(url: String, mimeType: String?, playerUserAgent: String): String =
        playerUserAgent.ifBlank { DEFAULT_USER_AGENT }

    /**
     * ClearKey with a key ID and key is licensed locally. Widevine, or any http(s) license URL,
     * goes to the license server through the same HTTP data source as the stream.
     */
    fun createMediaSource(server: StreamServer, channel: Channel?): MediaSource {
        val resolved = resolveServer(server, channel)
        val (uaHeaders, otherHeaders) = resolved.headers.entries
            .partition { it.key.equals("User-Agent", ignoreCase = true) }
        val userAgent = uaHeaders.firstOrNull()?.value?.takeIf { it.isNotBlank() }
            ?: selectDefaultUserAgent(resolved.url, resolved.mimeType, "")
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setDefaultRequestProperties(otherHeaders.associate { it.key to it.value })
            .setAllowCrossProtocolRedirects(true)

        val isClearKey = resolved.drmScheme.equals("clearkey", ignoreCase = true)
        val hasLicenseUrl = resolved.drmLicense.startsWith("http://", ignoreCase = true) ||
            resolved.drmLicense.startsWith("https://", ignoreCase = true)
        val itemBuilder = MediaItem.Builder().setUri(resolved.url).setMimeType(resolved.mimeType)
        var drmProvider: DrmSessionManagerProvider? = null
        if (isClearKey && resolved.keyId.isNotBlank() && resolved.key.isNotBlank()) {
            itemBuilder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID).build()
            )
            val manager = DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(LocalMediaDrmCallback(clearKeyResponse(resolved.keyId, resolved.key)))
            drmProvider = DrmSessionManagerProvider { manager }
        } else if (resolved.drmScheme.equals("widevine", ignoreCase = true) || hasLicenseUrl) {
            // A ClearKey scheme without keys but with a license URL uses that ClearKey server.
            val uuid = if (isClearKey) C.CLEARKEY_UUID else C.WIDEVINE_UUID
            itemBuilder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(uuid)
                    .setLicenseUri(resolved.drmLicense.ifBlank { null })
                    .build()
            )
            drmProvider = DefaultDrmSessionManagerProvider().apply {
                setDrmHttpDataSourceFactory(dataSourceFactory)
            }
        }

        val factory: MediaSource.Factory = when (resolved.mimeType) {
            MimeTypes.APPLICATION_M3U8 -> HlsMediaSource.Factory(dataSourceFactory)
            MimeTypes.APPLICATION_MPD -> DashMediaSource.Factory(dataSourceFactory)
            else -> ProgressiveMediaSource.Factory(dataSourceFactory)
        }
        drmProvider?.let { factory.setDrmSessionManagerProvider(it) }
        return factory.createMediaSource(itemBuilder.build())
    }

    /** Replaces any header of the same name, whatever its case. */
    private fun MutableMap<String, String>.putHeader(name: String, value: String) {
        keys.removeAll { it.equals(name, ignoreCase = true) }
        this[name] = value
    }

    private fun mimeTypeFromUrl(url: String): String? {
        val path = url.substringBefore('#').substringBefore('?').lowercase()
        return when {
            path.endsWith(".m3u8") -> MimeTypes.APPLICATION_M3U8
            path.endsWith(".mpd") -> MimeTypes.APPLICATION_MPD
            else -> null
        }
    }

    /** The license response the ClearKey protocol defines, for a single key. */
    private fun clearKeyResponse(keyId: String, key: String): ByteArray {
        val k = toBase64Url(key)
        val kid = toBase64Url(keyId)
        return """{"keys":[{"kty":"oct","k":"$k","kid":"$kid"}],"type":"temporary"}""".toByteArray()
    }

    /** Hex (dashes allowed) to unpadded base64url; anything else is taken as base64url already. */
    private fun toBase64Url(value: String): String {
        val hex = value.replace("-", "")
        if (!hex.matches(Regex("([0-9a-fA-F]{2})+"))) return value
        val bytes = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
