/*
 * Exposes a flow of Firestore query snapshots as a flow of Playlist lists by collecting the source
 * through EnabledPlaylistsCollector.
 */
package com.torranex.minitv.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.google.firebase.firestore.QuerySnapshot

internal class EnabledPlaylistsMapper(
    private val source: Flow<QuerySnapshot>
) : Flow<List<Playlist>> {
    override suspend fun collect(collector: FlowCollector<List<Playlist>>) {
        source.collect(EnabledPlaylistsCollector(collector))
    }
}
