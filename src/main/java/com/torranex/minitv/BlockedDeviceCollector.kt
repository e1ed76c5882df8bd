/*
 * Copies each blocked-device emission onto the activity, then asks the activity to refresh its
 * subscription UI state.
 */
package com.torranex.minitv

import com.torranex.minitv.data.BlockedDevice
import kotlinx.coroutines.flow.FlowCollector

internal class BlockedDeviceCollector(private val activity: MainActivity) : FlowCollector<BlockedDevice?> {
    override suspend fun emit(value: BlockedDevice?) {
        // A null emission is stored as-is, replacing any earlier entry.
        activity.activeBlockEntryState = value
        activity.updateSubscriptionUiState()
    }
}
