/*
 * Turns a flow of Firestore document snapshots into a flow of nullable UserSubscription values by
 * passing each downstream collector through a mapping collector.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppBackendRepositoryUserSubscriptionMap(private val upstream: Flow<DocumentSnapshot>) : Flow<UserSubscription?> {
    /**
     * Each collect call collects upstream anew, so every subscriber gets its own mapping
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<UserSubscription?>) = upstream.collect(
        AppBackendRepositoryUserSubscriptionMapCollector<UserSubscription?>(
            collector
        )
    )
}
