package com.torranex.minitv.data

import android.util.Log
import com.google.firebase.auth.FirebaseAuth

/**
 * Logs a failed Firestore call and returns normally, so callers can go on with a default value.
 */
internal fun handleFirestoreError(error: Throwable, operationType: OperationType, path: String) {
    val uid = FirebaseAuth.getInstance().currentUser?.uid
    Log.e("MiniTvFirestore", "Firestore $operationType failed at $path (uid=${uid ?: "none"})", error)
}
