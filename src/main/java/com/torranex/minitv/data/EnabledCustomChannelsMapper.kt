/*
 * Exposes a flow of Firestore query snapshots as a flow of CustomPinnedChannel lists by collecting
 * the source through EnabledCustomChannelsCollector.
 */
package com.torranex.minitv.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.google.firebase.firestore.QuerySnapshot

internal class EnabledCustomChannelsMapper(
    private val source: Flow<QuerySnapshot>
) : Flow<List<CustomPinnedChannel>> {
    override suspend fun collect(collector: FlowCollector<List<CustomPinnedChannel>>) {
        source.collect(EnabledCustomChannelsCollector(collector))
    }
}
