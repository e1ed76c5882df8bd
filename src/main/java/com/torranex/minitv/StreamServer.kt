/*
 * A serializable description of one playable stream: its URL, label, MIME type, DRM fields,
 * headers and user agent.
 */
package com.torranex.minitv

import java.io.Serializable

data class StreamServer(
    val url: String = "",
    val label: String = "",
    val mimeType: String? = null,
    val drmScheme: String = "",
    val drmLicense: String = "",
    val keyId: String = "",
    val key: String = "",
    val headers: Map<String, String> = emptyMap(),
    val overrideUserAgent: String? = null
) : Serializable
