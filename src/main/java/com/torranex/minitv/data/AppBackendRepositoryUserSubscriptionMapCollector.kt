/*
 * Maps each incoming document snapshot to a UserSubscription or null and forwards it downstream,
 * one emission per snapshot in upstream order.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.FlowCollector

class AppBackendRepositoryUserSubscriptionMapCollector<T>(private val collector: FlowCollector<UserSubscription?>) :
    FlowCollector<DocumentSnapshot> {

    override suspend fun emit(value: DocumentSnapshot) {
        // Missing documents map to null; pending server timestamps are estimated.
        val item = if (value.exists())
            // Any exception thrown while converting the snapshot propagates out of emit and ends
            // the collection.
            value.toObject(
                UserSubscription::class.java,
                DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
            )
        else null
        // Null is emitted rather than skipped.
        collector.emit(item)
    }
}
