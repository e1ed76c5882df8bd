/*
 * Turns each Firestore query snapshot received from upstream into a list of CustomPinnedChannel
 * objects and passes that list to the wrapped downstream collector.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class EnabledCustomChannelsCollector<T>(
    private val downstream: FlowCollector<List<CustomPinnedChannel>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val snapshot = value as QuerySnapshot
        // ESTIMATE fills server timestamps that are still pending with a local estimate instead of
        // null.
        val list = snapshot.toObjects(CustomPinnedChannel::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
        downstream.emit(list)
    }
}
