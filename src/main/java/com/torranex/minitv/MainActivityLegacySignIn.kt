/*
 * Turns a legacy Google Sign-In result intent into a Firebase sign-in. Any failure other than a
 * user cancel falls back to web OAuth sign-in. The loading state is cleared on a Firebase success
 * or on a cancel.
 */
package com.torranex.minitv

import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

internal suspend fun MainActivity.handleLegacyGoogleSignInResult(data: Intent) {
    try {
        // getResult throws ApiException when the sign-in intent carries a failure status, and the
        // first catch block handles that.
        val account = GoogleSignIn.getSignedInAccountFromIntent(data)
            .getResult(ApiException::class.java)
        val idToken = account.idToken
        // Without an ID token no Firebase credential can be built, so control goes to the web
        // fallback without calling Firebase.
        if (idToken.isNullOrBlank()) {
            Log.w("Auth", "Legacy Google Sign-In returned empty idToken; trying web OAuth fallback")
            launchWebGoogleSignInFallback()
            return
        }
        val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
        // await throws if Firebase rejects the credential, and the generic catch below turns that
        // into the web fallback.
        firebaseAuth.signInWithCredential(firebaseCredential).await()
        setSignInLoading(false)
    } catch (e: ApiException) {
        when (e.statusCode) {
            // A cancel by the user only stops the loading state and does not start the fallback.
            CommonStatusCodes.CANCELED, GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                Log.w("Auth", "Legacy Google Sign-In cancelled (code=${e.statusCode})")
                setSignInLoading(false)
            }
            else -> {
                Log.w("Auth", "Legacy Google Sign-In failed (code=${e.statusCode}); trying web OAuth fallback", e)
                launchWebGoogleSignInFallback()
            }
        }
    } catch (e: Exception) {
        Log.w("Auth", "Legacy Google Sign-In error; trying web OAuth fallback", e)
        launchWebGoogleSignInFallback()
    }
}
