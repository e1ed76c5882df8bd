// Stand-in for the Cloud Firestore SDK: snapshot listeners as flows.
package com.google.firebase.firestore

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * Unlike the SDK's flows, these are never ended by a listener error.
 */
fun DocumentReference.snapshots(): Flow<DocumentSnapshot> = callbackFlow {
    val registration = listen { trySend(it) }
    awaitClose { registration.run() }
}.buffer(Channel.UNLIMITED)

fun Query.snapshots(): Flow<QuerySnapshot> = callbackFlow {
    val registration = listen { trySend(it) }
    awaitClose { registration.run() }
}.buffer(Channel.UNLIMITED)
