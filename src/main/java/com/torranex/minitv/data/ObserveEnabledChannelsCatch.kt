package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<CustomPinnedChannel>>.handleEnabledChannelsError(
    repository: AppBackendRepository,
    uid: String,
    path: String,
    error: Throwable,
) {
    // Look for a Firestore error anywhere in the cause chain
    val firestoreError = generateSequence(error) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
    // Plain cancellation is rethrown unreported, keeping coroutine cancellation intact.
    if (firestoreError == null && error is CancellationException) {
        throw error
    }
    // Only report errors for the user that is still signed in
    (firestoreError ?: error as? Exception)?.let { e ->
        if (repository.auth.currentUser?.uid == uid) {
            // Reported as LIST, where the other handlers use GET.
            handleFirestoreError(e, OperationType.LIST, path)
        }
    }
    // The original error, not the unwrapped Firestore one, is rethrown.
    throw error
}
