/*
 * Robolectric shadow of the platform CredentialManager used by the sign-in tests. A test sets the
 * companion token before triggering sign-in. getCredential then answers asynchronously on the
 * caller's executor. clearCredentialState always reports success the same way.
 */
package com.torranex.minitv

import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Plays Google's part: under Robolectric the framework Credential Manager never answers. With an
 * [idToken] set it returns a Google ID token credential, else "no credential".
 */
@Implements(value = CredentialManager::class, minSdk = 34)
class FakeFrameworkCredentialManager {
    companion object {
        @JvmStatic var idToken: String? = null
    }

    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // Read before posting so the answer reflects the token at call time, not whatever is set
        // when the executor runs.
        val token = idToken
        executor.execute {
            if (token == null) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "none"))
            } else {
                // Builds a real GoogleIdTokenCredential and sends only its data bundle under the
                // Google ID token type, so it can be read back into that credential class; only
                // the token varies between tests.
                val data = GoogleIdTokenCredential.Builder().setId("viewer@example.com").setIdToken(token).build().data
                callback.onResult(GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)))
            }
        }
    }

    @Implementation
    protected fun clearCredentialState(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<Void, ClearCredentialStateException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
