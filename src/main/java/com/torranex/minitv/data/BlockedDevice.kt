package com.torranex.minitv.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * A blocked_devices document; its id is a user id or a device id. A null blockedUntil means the
 * block has no end.
 */
@IgnoreExtraProperties
data class BlockedDevice(
    val isBlocked: Boolean = false,
    val reason: String = "",
    val blockedAt: Timestamp? = null,
    val blockedUntil: Timestamp? = null
) {
    fun isCurrentlyBlocked(nowMillis: Long = System.currentTimeMillis()): Boolean {
        if (!isBlocked) return false
        val until = blockedUntil?.toDate()?.time ?: return true
        return until > nowMillis
    }
}
