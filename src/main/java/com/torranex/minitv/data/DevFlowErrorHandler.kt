/*
 * Builds a catch handler for a device-block flow that reports the failure, then emits null in
 * place of a record.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal fun AppBackendRepository.devFlowErrorHandler(uid: String, devDocPath: String): suspend FlowCollector<BlockedDevice?>.(Throwable) -> Unit = { error ->
    // Find the first Firestore exception in the cause chain
    val firestoreError = generateSequence(error, Throwable::cause)
        .filter(FirestoreExceptionFilter)
        .firstOrNull() as? FirebaseFirestoreException

    if (firestoreError == null && error is CancellationException) {
        // Cancellation is rethrown only when no Firestore error is in its chain, so the flow stops
        // instead of emitting null.
        throw error
    }

    val toLog = firestoreError ?: (error as? Exception)
    if (toLog != null) {
        val currentUser = auth.currentUser
        // Skips reporting when nobody or a different user is signed in.
        if (currentUser?.uid == uid) {
            handleFirestoreError(toLog, OperationType.GET, devDocPath)
        }
    }

    emit(null)
}
