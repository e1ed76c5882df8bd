/*
 * Holds app-wide settings as one Firestore-mapped value: plan pricing and UPI payment details,
 * lock and notice toggles, channel feed and player options, app update prompt fields, and support
 * contacts.
 */
package com.torranex.minitv.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Every property has a default, so Firestore can build this through the no-argument constructor
 * and fields missing from a document keep these values; extra document fields are ignored, and a
 * null updatedAt is set to the server's time on write.
 */
@IgnoreExtraProperties
data class AppSettings(
    val planName: String = "1 Month Premium",
    val planPriceInr: Long = 100L,
    val planDurationDays: Long = 30L,
    val upiId: String = "",
    val upiMerchantName: String = "MiniTV Premium",

    val lockEnabled: Boolean = false,
    val noticeEnabled: Boolean = false,
    val noticeText: String = "",
    val channelFeedUrl: String = "",
    val includeDefaultFeed: Boolean = false,
    val playerAutoRetry: Boolean = true,
    val playerDefaultQuality: String = "Auto",
    val playerUserAgent: String = "",

    // App update
    val updateEnabled: Boolean = false,
    val updateVersionCode: Long = 1L,
    val updateVersionName: String = "1.0",
    val updateForce: Boolean = false,
    val updateTitle: String = "Update Available",
    val updateWhatsNew: String = "",
    val updateMessage: String = "",
    val updateUrl: String = "",
    val updateButtonText: String = "UPDATE NOW",

    // Support
    val telegramUrl: String = "",
    val contactEmail: String = "",

    @ServerTimestamp
    val updatedAt: Timestamp? = null,
)
