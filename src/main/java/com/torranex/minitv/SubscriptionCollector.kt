/*
 * Stores each subscription emission, schedules an expiry check for it, then refreshes the
 * subscription UI state.
 */
package com.torranex.minitv

import com.torranex.minitv.data.UserSubscription
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionCollector(private val activity: MainActivity) : FlowCollector<UserSubscription?> {
    override suspend fun emit(value: UserSubscription?) {
        activity.currentUserSubscription = value
        // Receives the same value just stored, including null.
        activity.schedulePlanExpiryCheck(value)
        activity.updateSubscriptionUiState()
    }
}
