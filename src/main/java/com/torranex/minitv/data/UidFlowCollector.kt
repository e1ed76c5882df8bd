/*
 * Decodes each uid-document snapshot into a BlockedDevice, or null when the document is absent,
 * and forwards it downstream.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class UidFlowCollector<T>(private val collector: FlowCollector<BlockedDevice?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val snapshot = value as DocumentSnapshot
        collector.emit(
            if (snapshot.exists()) {
                // Pending server timestamps are estimated locally instead of read as null.
                snapshot.toObject(BlockedDevice::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
            } else {
                null
            },
        )
    }
}
