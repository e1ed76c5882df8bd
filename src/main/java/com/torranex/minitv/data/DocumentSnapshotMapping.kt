/*
 * Converts Firestore document snapshots into the app's data classes, one extension per type, all
 * sharing the same exists check and timestamp handling, so a freshly written document whose server
 * time is still pending maps with a local estimate in that field.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot

// Missing documents give null; pending server timestamps are estimated.
internal fun DocumentSnapshot.toUserSubscription(): UserSubscription? =
    if (exists()) toObject(UserSubscription::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) else null

internal fun DocumentSnapshot.toPlaylist(): Playlist? =
    if (exists()) toObject(Playlist::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) else null

internal fun DocumentSnapshot.toCustomPinnedChannel(): CustomPinnedChannel? =
    if (exists()) toObject(CustomPinnedChannel::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) else null

internal fun DocumentSnapshot.toBlockedDevice(): BlockedDevice? =
    if (exists()) toObject(BlockedDevice::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) else null
