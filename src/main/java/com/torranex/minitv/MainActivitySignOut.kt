/*
 * Signs the user out in three steps: it clears Credential Manager state, signs out the legacy
 * Google client, then signs out of Firebase. Each earlier step logs and swallows its own
 * exception, so the Firebase sign-out always runs.
 */
package com.torranex.minitv

import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import kotlinx.coroutines.tasks.await

internal suspend fun MainActivity.performSignOut() {
        // Listeners are stopped before any sign-out step runs.
        stopFirestoreListeners()
        try {
            credentialManager.clearCredentialState(ClearCredentialStateRequest())
        } catch (e: Exception) {
            Log.w("Auth", "Failed to clear credential state: ${e.message}")
        }
        try {
            val webClientId = getString(R.string.default_web_client_id)
            // The legacy client is skipped when no web client id is configured.
            if (webClientId.isNotBlank()) {
                getOrCreateLegacyGoogleSignInClient(webClientId).signOut().await()
            }
        } catch (e: Exception) {
            Log.w("Auth", "Failed to sign out legacy Google client: ${e.message}")
        }
        firebaseAuth.signOut()
}
