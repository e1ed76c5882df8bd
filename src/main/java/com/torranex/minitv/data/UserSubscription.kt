package com.torranex.minitv.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Per-user subscription document.
 *
 * A plan counts as premium only while [planStatus] is "active"; the default status is "free".
 */
@IgnoreExtraProperties
data class UserSubscription(
    val userId: String = "",
    val email: String = "",
    val displayName: String = "",
    val deviceId: String = "",
    val deviceModel: String = "",
    val androidVersion: String = "",
    val appVersionCode: Long = 1L,
    val appVersionName: String = "1.0",
    // Plan info.
    val planStatus: String = "free",
    val planName: String = "1 Month Premium",
    val planPriceInr: Long = 100L,
    val utrReference: String = "",
    val planStartedAt: Timestamp? = null,
    val planExpiresAt: Timestamp? = null,
    // Bookkeeping.
    @ServerTimestamp val lastActiveAt: Timestamp? = null,
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    /** Plan expiry as epoch millis, or null when no expiry is set. */
    fun getPlanExpiresAtMillis(): Long? = planExpiresAt?.toDate()?.time

    // An active plan without an expiry never runs out.
    fun hasActivePremium(nowMillis: Long = System.currentTimeMillis()): Boolean {
        // The match is exact and case-sensitive; "free" and any other value are not premium.
        if (planStatus != "active") return false
        val expiry = getPlanExpiresAtMillis() ?: return true
        // Strict comparison, so premium ends at the expiry millisecond itself.
        return expiry > nowMillis
    }

    // Counts a started day as a whole day.
    fun remainingDays(nowMillis: Long = System.currentTimeMillis()): Long {
        // Depends only on the expiry, not on planStatus; no expiry gives 0 even though
        // hasActivePremium treats that plan as active.
        val expiry = getPlanExpiresAtMillis() ?: return 0L
        // Keeps the result from going negative once expired.
        if (expiry <= nowMillis) return 0L
        val diff = expiry - nowMillis
        val oneDayMs = 24L * 60 * 60 * 1000
        // Integer division drops the partial day and +1 adds it back: 1.5 days left gives 1 + 1 =
        // 2, and 1 ms left gives 1.
        return diff / oneDayMs + 1L
    }
}
