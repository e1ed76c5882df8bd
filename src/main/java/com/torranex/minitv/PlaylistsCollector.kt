/*
 * Stores each playlist list on the activity, then has the activity check whether feeds need
 * refreshing.
 */
package com.torranex.minitv

import com.torranex.minitv.data.Playlist
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistsCollector(private val activity: MainActivity) : FlowCollector<List<Playlist>> {
    override suspend fun emit(value: List<Playlist>) {
        // The list is assigned before the refresh check is called.
        activity.currentPlaylists = value
        activity.checkAndRefreshFeedsIfChanged()
    }
}
