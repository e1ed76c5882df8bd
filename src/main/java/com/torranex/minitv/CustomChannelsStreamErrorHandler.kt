/*
 * Handles failures of the custom pinned channels stream. It searches the error's cause chain for a
 * Firestore exception, rethrows bare cancellation, and logs everything else without emitting a
 * value.
 */
package com.torranex.minitv

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestoreException
import com.torranex.minitv.data.CustomPinnedChannel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class CustomChannelsStreamErrorHandler : suspend FlowCollector<List<CustomPinnedChannel>>.(Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<CustomPinnedChannel>>, error: Throwable) {
        // The sequence follows cause links until one is null, so a Firestore exception nested at
        // any depth is found. For example, a CancellationException caused by a Firestore exception
        // is logged, not rethrown.
        val firestoreError = generateSequence(error) { it.cause }
            .filterIsInstance<FirebaseFirestoreException>()
            .firstOrNull()
        // Plain cancellation is propagated; Firestore failures are only logged
        if (firestoreError == null && error is CancellationException) throw error
        // Logs the Firestore cause when there is one, otherwise the original error.
        Log.w("MiniTvSync", "Custom channels stream error", firestoreError ?: error)
    }
}
