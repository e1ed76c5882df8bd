package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<AppSettings>.handleAppSettingsError(
    repository: AppBackendRepository,
    uid: String,
    path: String,
    error: Throwable,
) {
    // Look for a Firestore error anywhere in the cause chain
    val firestoreError = generateSequence(error) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
    // Plain cancellation is rethrown unreported.
    if (firestoreError == null && error is CancellationException) {
        throw error
    }
    // Only report errors for the user that is still signed in
    (firestoreError ?: error as? Exception)?.let { e ->
        if (repository.auth.currentUser?.uid == uid) {
            handleFirestoreError(e, OperationType.GET, path)
        }
    }
    // Rethrown after reporting, so collectors still fail; non-Exception Throwables skip reporting
    // but still reach here.
    throw error
}
