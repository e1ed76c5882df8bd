package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BlockedDevice?>.handleUidFlowError(
    repository: AppBackendRepository,
    uid: String,
    uidDocPath: String,
    error: Throwable,
) {
    // Look for a Firestore error anywhere in the cause chain
    val firestoreError = generateSequence(error) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
    // Plain cancellation is rethrown so the coroutine still stops; it must not become a null
    // emission.
    if (firestoreError == null && error is CancellationException) {
        throw error
    }
    // Only report errors for the user that is still signed in
    (firestoreError ?: error as? Exception)?.let { e ->
        if (repository.auth.currentUser?.uid == uid) {
            handleFirestoreError(e, OperationType.GET, uidDocPath)
        }
    }
    // Any other failure ends the flow with a single null.
    emit(null)
}
