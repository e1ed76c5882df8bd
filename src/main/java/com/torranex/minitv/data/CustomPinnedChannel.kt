package com.torranex.minitv.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * An admin-pinned channel from custom_channels, shown above the feed channels.
 */
@IgnoreExtraProperties
data class CustomPinnedChannel(
    @DocumentId val id: String = "",
    val name: String = "",
    val logoUrl: String = "",
    val category: String = "All",
    val streamUrl: String = "",
    val serverList: List<String> = emptyList(),
    val drmScheme: String = "",
    val drmLicense: String = "",
    val keyId: String = "",
    val key: String = "",
    val headers: Map<String, String> = emptyMap(),
    val mimeType: String? = null,
    val sortOrder: Long = 0L,
    val enabled: Boolean = true,
    val createdAt: Timestamp? = null
)
