/*
 * Holds one channel's display, grouping, stream and DRM settings as an immutable Serializable
 * value. Every field has a default, so a channel can be built from any subset of them.
 */
package com.torranex.minitv

import java.io.Serializable

data class Channel(
    val id: String = "",
    val name: String = "",
    val logo: String = "",
    val logoUrl: String = "",
    val logoResId: Int = 0,
    val category: String = "All",
    val serverList: List<String> = emptyList(),
    val servers: List<StreamServer> = emptyList(),
    val drmScheme: String = "",
    val drmLicense: String = "",
    val keyId: String = "",
    val key: String = "",
    val headers: Map<String, String> = emptyMap(),
    val mimeType: String? = null
) : Serializable
