/*
 * Handles security-shield stream errors. It scans the cause chain for a Firestore exception,
 * rethrows pure cancellation, and otherwise logs the error and returns without emitting.
 */
package com.torranex.minitv

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestoreException
import com.torranex.minitv.data.BlockedDevice
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class SecurityShieldStreamErrorHandler : suspend FlowCollector<BlockedDevice?>.(Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BlockedDevice?>, error: Throwable) {
        // Cause links are followed until null. A CancellationException wrapping a Firestore
        // exception therefore counts as a Firestore failure.
        val firestoreError = generateSequence(error) { it.cause }
            .filterIsInstance<FirebaseFirestoreException>()
            .firstOrNull()
        // Plain cancellation is propagated; Firestore failures are only logged
        if (firestoreError == null && error is CancellationException) throw error
        // The handler returns normally here, so the collector receives no replacement
        // blocked-device value.
        Log.w("MiniTvSync", "Security shield stream error", firestoreError ?: error)
    }
}
