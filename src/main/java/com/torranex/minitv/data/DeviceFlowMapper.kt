/*
 * Maps a snapshot flow to BlockedDevice values; each collect call re-collects the source through a
 * fresh DeviceFlowCollector.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceFlowMapper(private val source: Flow<DocumentSnapshot>) : Flow<BlockedDevice?> {
    override suspend fun collect(collector: FlowCollector<BlockedDevice?>) {
        source.collect(DeviceFlowCollector(collector))
    }
}
