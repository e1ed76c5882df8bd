package com.torranex.minitv.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * A single playlist entry stored in Firestore.
 *
 * @param id document id of the playlist.
 * @param name human-readable label.
 * @param url the playlist URL itself.
 * @param enabled whether the playlist is enabled.
 */
@IgnoreExtraProperties
data class Playlist(
    @DocumentId val id: String = "",
    val name: String = "",
    val url: String = "",
    val enabled: Boolean = true,
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
)
