/*
 * Reports and rethrows failures from the user-subscription read, passing them to
 * handleFirestoreError as GET operations.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

// Reports the error only while the same user is still signed in, then rethrows it.
internal suspend inline fun <T> FlowCollector<T>.handleUserSubscriptionError(
    repository: AppBackendRepository,
    uid: String,
    path: String,
    error: Throwable
): Nothing {
    // Walks the cause chain, so a wrapper around a FirebaseFirestoreException reports the inner
    // exception.
    val firestoreError = generateSequence(error) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
    // A bare cancellation with no Firestore cause is rethrown without being reported.
    if (firestoreError == null && error is CancellationException) throw error
    firestoreError?.let {
        if (repository.auth.currentUser?.uid == uid) {
            handleFirestoreError(it, OperationType.GET, path)
        }
        // The original throwable is rethrown, not the unwrapped cause.
        throw error
    }
    // Throwables that are not Exceptions, such as Errors, are rethrown unreported.
    if (error is Exception) {
        if (repository.auth.currentUser?.uid == uid) {
            handleFirestoreError(error, OperationType.GET, path)
        }
    }
    throw error
}
