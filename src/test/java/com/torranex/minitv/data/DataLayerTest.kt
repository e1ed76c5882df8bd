package com.torranex.minitv.data

import android.provider.Settings
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.torranex.minitv.firestore
import com.torranex.minitv.resetBackend
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repo: AppBackendRepository

    @Before
    fun setUp() {
        resetBackend()
        repo = AppBackendRepository(app)
    }

    private fun signIn(): String {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("some-token", null))
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private fun doc(path: String) = firestore.collection(path.substringBefore('/')).document(path.substringAfter('/'))

    private fun setAndroidId(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)

    private fun ts(millis: Long) = Timestamp(Date(millis))

    @Test
    fun registerCreatesUserThenUpdatesWithoutTouchingPlan() = runBlocking {
        assertEquals("Please sign in with Google first.", repo.registerOrSyncUser().exceptionOrNull()?.message)
        val uid = signIn()
        setAndroidId("first-device")
        assertTrue(repo.registerOrSyncUser().isSuccess)
        val created = doc("users/$uid").get().result
        assertEquals("free", created.getString("planStatus"))
        assertEquals("first-device", created.getString("deviceId"))

        doc("users/$uid").update(mapOf("planStatus" to "active"))
        setAndroidId("second-device")
        assertTrue(repo.registerOrSyncUser().isSuccess)
        val updated = doc("users/$uid").get().result
        assertEquals("active", updated.getString("planStatus"))
        assertEquals("second-device", updated.getString("deviceId"))
    }

    @Test
    fun settingsWrittenAfterStartReachCollector() = runBlocking {
        signIn()
        val seen = mutableListOf<AppSettings>()
        val job = launch { repo.observeAppSettings().collect { seen += it } }
        withTimeout(5_000) { while (seen.isEmpty()) delay(10) }
        doc("settings/app_config").set(mapOf("lockEnabled" to true, "channelFeedUrl" to "http://feed.test/list.m3u"))
        withTimeout(5_000) { while (seen.size < 2) delay(10) }
        job.cancel()
        assertEquals(AppSettings(), seen[0])
        assertTrue(seen[1].lockEnabled)
        assertEquals("http://feed.test/list.m3u", seen[1].channelFeedUrl)
    }

    @Test
    fun enabledPlaylistsLeaveOutDisabled() = runBlocking {
        signIn()
        doc("playlists/on").set(mapOf("name" to "On", "url" to "http://a.test/1.m3u", "enabled" to true))
        doc("playlists/off").set(mapOf("name" to "Off", "url" to "http://a.test/2.m3u", "enabled" to false))
        assertEquals(listOf("on"), repo.observeEnabledPlaylists().first().map { it.id })
    }

    @Test
    fun observingAnotherUsersSubscriptionFails() {
        signIn()
        assertThrows(IllegalStateException::class.java) {
            runBlocking { repo.observeUserSubscription("someone-else").first() }
        }
    }

    @Test
    fun activeBlockPrefersActiveDeviceRecordAndIgnoresUnblocked() = runBlocking {
        val uid = signIn()
        doc("blocked_devices/$uid").set(mapOf("isBlocked" to true, "reason" to "account"))
        doc("blocked_devices/dev1").set(mapOf("isBlocked" to true, "reason" to "device"))
        assertEquals("device", repo.observeActiveBlock(uid, "dev1").first()?.reason)
        // An expired device record does not hide an active account record.
        doc("blocked_devices/dev1").update(mapOf("blockedUntil" to ts(System.currentTimeMillis() - 172_800_000L)))
        assertEquals("account", repo.observeActiveBlock(uid, "dev1").first()?.reason)
        // An expired account record is not emitted as active either.
        doc("blocked_devices/$uid").update(mapOf("blockedUntil" to ts(System.currentTimeMillis() - 1_000L)))
        assertNull(repo.observeActiveBlock(uid, "dev1").first())

        doc("blocked_devices/$uid").update(mapOf("isBlocked" to false))
        doc("blocked_devices/dev1").update(mapOf("isBlocked" to false))
        assertNull(repo.observeActiveBlock(uid, "dev1").first())
    }

    @Test
    fun enabledCustomChannelsSortedBySortOrder() = runBlocking {
        signIn()
        doc("custom_channels/a").set(mapOf("name" to "A", "sortOrder" to 3L, "enabled" to true))
        doc("custom_channels/b").set(mapOf("name" to "B", "sortOrder" to 1L, "enabled" to true))
        doc("custom_channels/c").set(mapOf("name" to "C", "sortOrder" to 0L, "enabled" to false))
        doc("custom_channels/d").set(mapOf("name" to "D", "sortOrder" to 2L, "enabled" to true))
        assertEquals(listOf("b", "d", "a"), repo.observeEnabledCustomChannels().first().map { it.id })
    }

    @Test
    fun deviceIdIsSanitizedAndBrokenIdFallsBackToStoredId() {
        setAndroidId("ab:cd")
        assertEquals("ab_cd", repo.resolveDeviceId())

        setAndroidId("9774d56d682e549c")
        val generated = repo.resolveDeviceId()
        assertTrue(generated, generated.matches(Regex("mtv_[0-9a-f]{16}")))
        assertEquals(generated, repo.resolveDeviceId())
    }

    @Test
    fun premiumAndBlockEdges() {
        val now = 1_700_000_000_000L
        val expiresNow = UserSubscription(planStatus = "active", planExpiresAt = ts(now))
        assertFalse(expiresNow.hasActivePremium(now))
        assertEquals(0L, expiresNow.remainingDays(now))
        val oneMsLeft = UserSubscription(planStatus = "active", planExpiresAt = ts(now + 1))
        assertTrue(oneMsLeft.hasActivePremium(now))
        assertEquals(1L, oneMsLeft.remainingDays(now))
        assertTrue(UserSubscription(planStatus = "active").hasActivePremium(now))

        val until = BlockedDevice(isBlocked = true, blockedUntil = ts(now + 1))
        assertTrue(until.isCurrentlyBlocked(now))
        assertFalse(until.isCurrentlyBlocked(now + 1))
        assertTrue(BlockedDevice(isBlocked = true).isCurrentlyBlocked(now))
    }
}
