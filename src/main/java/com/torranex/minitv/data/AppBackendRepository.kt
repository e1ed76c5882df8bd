/*
 * Links the signed-in Firebase account to Firestore. It derives a per-install device ID and a
 * readable phone name, creates or refreshes the user's profile document, and exposes live
 * Firestore listeners as Flows for the user's subscription, app settings, enabled playlists,
 * enabled custom channels and any active block. Each observe method checks the signed-in account
 * inside its flow builder, so the check runs when the flow is collected, not when the method is
 * called. Listener errors go to handleFirestoreError with the path being read.
 */
package com.torranex.minitv.data

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.snapshots
import com.torranex.minitv.R
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

class AppBackendRepository(
    private val appContext: Context,
    private val db: FirebaseFirestore,
    internal val auth: FirebaseAuth = Firebase.auth
) {
    /**
     * Uses the application context so the repository holds no Activity. It opens the Firestore
     * database named by a string resource rather than the default database.
     */
    constructor(context: Context) : this(
        appContext = context.applicationContext,
        db = FirebaseFirestore.getInstance(
            context.applicationContext.getString(R.string.firestore_database_id)
        )
    )

    private fun requireUserId(): String {
        // A null user, a null uid and a blank uid all collapse to "" here, so one check covers
        // every case.
        val uid = auth.currentUser?.uid?.trim().orEmpty()
        if (uid.isEmpty()) throw IllegalStateException("User must be signed in with Google before accessing Firestore.")
        return uid
    }

    /**
     * If ANDROID_ID is readable and usable, it is returned. Otherwise the method falls back to an
     * ID generated once and kept in SharedPreferences, so repeated calls on one install return the
     * same value.
     */
    fun resolveDeviceId(): String {
        val androidId = try {
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }?.trim().orEmpty()

        // "9774d56d682e549c" is an ANDROID_ID shared by many devices, so it is not usable as an identifier.
        val rawId = if (androidId.isNotEmpty() && androidId != "9774d56d682e549c") {
            androidId
        } else {
            val prefs = appContext.getSharedPreferences("MiniTvDevicePrefs", Context.MODE_PRIVATE)
            val storedId = prefs.getString("install_device_id", null)
            if (storedId.isNullOrBlank()) {
                // The result is "mtv_" followed by the first 16 hex digits of a random UUID with
                // its dashes removed, which makes 20 characters.
                val generated = "mtv_${UUID.randomUUID().toString().replace("-", "").take(16)}"
                // apply() writes in the background, and the generated value is returned at once
                // without waiting for the write.
                prefs.edit().putString("install_device_id", generated).apply()
                generated
            } else {
                storedId
            }
        }

        // Any character other than a letter, digit, '_' or '-' becomes '_'. For example,
        // "ab:cd/ef" becomes "ab_cd_ef". This keeps a '/' out of the ID, so it can serve as a
        // single Firestore document ID, as in observeActiveBlock.
        return rawId.replace(Regex("[^a-zA-Z0-9_\\-]"), "_").take(128)
    }

    fun resolvePhoneName(): String {
        val manufacturer = Build.MANUFACTURER?.trim().orEmpty()
        val model = Build.MODEL?.trim().orEmpty()
        val full = buildString {
            // The manufacturer is skipped when the model already starts with it, ignoring case. A
            // manufacturer "Acme" with model "ACME X1" gives "ACME X1", while model "X1" gives
            // "Acme X1".
            if (manufacturer.isNotEmpty() && !model.startsWith(manufacturer, ignoreCase = true)) {
                append(manufacturer).append(" ")
            }
            append(model)
        }.trim()
        // If both build values are empty, the name is "Android Device".
        return full.ifBlank { "Android Device" }.take(100)
    }

    suspend fun registerOrSyncUser(): Result<Unit> {
        val currentUser = auth.currentUser ?: return Result.failure(IllegalStateException("Please sign in with Google first."))
        val uid = currentUser.uid.trim()
        if (uid.isEmpty()) return Result.failure(IllegalStateException("Invalid signed-in account."))

        val path = "users/$uid"
        return try {
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            // Version codes are clamped to 1..1,000,000, so a code of 0 is stored as 1.
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).coerceIn(1L, 1_000_000L)
            val versionName = packageInfo.versionName?.take(32) ?: "1.0"
            val email = currentUser.email?.trim()?.take(160) ?: ""
            // With no display name, the part of the email before '@' is used, so "x@y" gives "x".
            // A blank result falls back to "MiniTV User".
            val displayName = (currentUser.displayName ?: email.substringBefore("@").ifBlank { "MiniTV User" }).trim().take(100)
            val deviceId = resolveDeviceId()
            val deviceModel = resolvePhoneName()
            val androidVersion = Build.VERSION.RELEASE?.take(32) ?: "Unknown"

            // The read decides between creating and updating, because update() fails on a document
            // that does not exist.
            val existingDoc = db.collection("users").document(uid).get().await()
            if (!existingDoc.exists()) {
                // Only a new profile gets the plan fields, utrReference and createdAt. Later syncs
                // leave whatever values are stored in those fields.
                val newUser = mapOf(
                    "userId" to uid,
                    "email" to email,
                    "displayName" to displayName,
                    "deviceId" to deviceId,
                    "deviceModel" to deviceModel,
                    "androidVersion" to androidVersion,
                    "appVersionCode" to versionCode,
                    "appVersionName" to versionName,
                    "planStatus" to "free",
                    "planName" to "1 Month Premium",
                    "planPriceInr" to 100L,
                    "utrReference" to "",
                    "lastActiveAt" to FieldValue.serverTimestamp(),
                    "createdAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
                db.collection("users").document(uid).set(newUser).await()
            } else {
                val updates = mapOf(
                    "email" to email,
                    "displayName" to displayName,
                    "deviceId" to deviceId,
                    "deviceModel" to deviceModel,
                    "androidVersion" to androidVersion,
                    "appVersionCode" to versionCode,
                    "appVersionName" to versionName,
                    "lastActiveAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
                db.collection("users").document(uid).update(updates).await()
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

    fun observeUserSubscription(userId: String): Flow<UserSubscription?> = flow {
        val uid = requireUserId()
        // Subscribing to a different user's document is rejected before any listener is attached.
        if (uid != userId) throw IllegalStateException("Refusing to observe another user's profile.")
        val path = "users/$uid"
        // snapshots() emits again on every change to the document, so collectors receive each new
        // state of the profile.
        emitAll(
            db.collection("users").document(uid).snapshots()
                .map { snapshot -> snapshot.toUserSubscription() }
                .catch { error -> handleFirestoreError(error, OperationType.LIST, path) }
        )
    }

    fun observeAppSettings(): Flow<AppSettings> = flow {
        requireUserId()
        val path = "settings/app_config"
        emitAll(
            mapToAppSettings(db.collection("settings").document("app_config").snapshots())
                .catch { error ->
                    handleFirestoreError(error, OperationType.LIST, path)
                    // After an error, collectors still get one settings value: the defaults.
                    emit(AppSettings())
                }
        )
    }

    fun observeEnabledPlaylists(): Flow<List<Playlist>> = flow {
        requireUserId()
        val path = "playlists"
        emitAll(
            db.collection("playlists").whereEqualTo("enabled", true).snapshots()
                .map { snapshot ->
                    snapshot.documents.mapNotNull { doc ->
                        doc.toPlaylist()
                    }.sortedBy { it.createdAt?.seconds ?: 0L }
                }
                .catch { error -> handleFirestoreError(error, OperationType.LIST, path) }
        )
    }

    fun observeEnabledCustomChannels(): Flow<List<CustomPinnedChannel>> = flow {
        requireUserId()
        val path = "custom_channels"
        emitAll(
            db.collection("custom_channels").whereEqualTo("enabled", true).snapshots()
                .map { snapshot ->
                    snapshot.documents.mapNotNull { doc ->
                        doc.toCustomPinnedChannel()
                    }.sortedBy { it.sortOrder }
                }
                .catch { error -> handleFirestoreError(error, OperationType.LIST, path) }
        )
    }

    fun observeActiveBlock(userId: String, deviceId: String): Flow<BlockedDevice?> = flow {
        val uid = requireUserId()
        if (uid != userId) throw IllegalStateException("Refusing to observe another user's ban record.")
        val userIdPath = "blocked_devices/$uid"

        val uidBlockFlow = db.collection("blocked_devices").document(uid).snapshots()
            .map { snapshot ->
                if (snapshot.exists() && snapshot.getBoolean("isBlocked") == true) {
                    snapshot.toBlockedDevice()
                } else null
            }
            .catch { error -> handleFirestoreError(error, OperationType.LIST, userIdPath) }

        // deviceId is used directly as a document ID in the same collection as the uid record, so
        // one device can be banned whatever account is signed in.
        val deviceIdPath = "blocked_devices/$deviceId"
        val deviceBlockFlow = db.collection("blocked_devices").document(deviceId).snapshots()
            .map { snapshot ->
                if (snapshot.exists() && snapshot.getBoolean("isBlocked") == true) {
                    snapshot.toBlockedDevice()
                } else null
            }
            .catch { error -> handleFirestoreError(error, OperationType.LIST, deviceIdPath) }

        // The device-level record wins when both are active, so a device ban still shows after
        // switching accounts; an expired record of either kind is not emitted; combine emits
        // nothing until both snapshot flows have produced a first value.
        emitAll(
            combine(uidBlockFlow, deviceBlockFlow) { uidBlock, deviceBlock ->
                deviceBlock?.takeIf { it.isCurrentlyBlocked() } ?: uidBlock?.takeIf { it.isCurrentlyBlocked() }
            }
        )
    }
}
