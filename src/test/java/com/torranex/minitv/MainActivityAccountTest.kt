/*
 * Robolectric tests of MainActivity's account flow and gating. They cover sign-in through the
 * credential shadow or the legacy intent fallback, logout, the admin notice and update dialogs,
 * and a channel lock driven by settings, the user's plan and a blocked_devices record. Each test
 * resets the backend, optionally signs in, writes Firestore documents, then starts or drives the
 * activity. It waits on view state because listener updates arrive asynchronously.
 */
package com.torranex.minitv

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeFrameworkCredentialManager::class])
class MainActivityAccountTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Needs a signed-in user and throws after logout or before sign-in.
     */
    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid

    @Before
    fun setUp() {
        resetBackend()
    }

    @After
    fun tearDown() {
        // Tears down only if the test actually started the activity.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun start(signedIn: Boolean = true) {
        // Signs in before the activity is built, so it starts with a current user.
        if (signedIn) FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok", null))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Uses set without merge, so it replaces the whole app_config document and drops fields from
     * earlier calls; after lockFollowsSettingAndPlan writes lockEnabled alone, noticeEnabled is
     * gone.
     */
    private fun settings(vararg fields: Pair<String, Any>) =
        firestore.collection("settings").document("app_config").set(mapOf(*fields))

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun button() = activity.findViewById<Button>(R.id.btnCustomSignIn)

    private fun lockBadge(): Int? {
        val list = activity.findViewById<RecyclerView>(R.id.rvChannels)
        // Returns null while row 0 has no view holder yet, so the waits keep polling until the
        // list is bound.
        return (list.findViewHolderForAdapterPosition(0) as? ChannelAdapter.ChannelViewHolder)?.ivLockBadge?.visibility
    }

    private fun startWithChannel(vararg fields: Pair<String, Any>) {
        settings(*fields)
        firestore.collection("custom_channels").document("c1")
            .set(mapOf("name" to "One", "streamUrl" to "http://127.0.0.1/one.m3u8", "enabled" to true, "sortOrder" to 1L))
        start()
    }

    private fun setPlan(expiresAt: Long) {
        // Sign-in creates the profile document, and a Firestore update fails on a missing
        // document, so this waits for it first.
        waitUntil { firestore.collection("users").document(uid).get().result.exists() }
        firestore.collection("users").document(uid)
            .update(mapOf("planStatus" to "active", "planExpiresAt" to Timestamp(Date(expiresAt))))
    }

    /**
     * With no ID token the shadow reports no credential, so the click makes the activity fall back
     * to a legacy sign-in intent, which is captured and returned.
     */
    private fun legacySignIn(): Intent {
        FakeFrameworkCredentialManager.idToken = null
        button().performClick()
        var request: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivityForResult?.intent?.also { request = it } != null }
        return request!!
    }

    /**
     * Feeds data back as if the legacy sign-in screen returned RESULT_OK.
     */
    private fun answerLegacy(result: Intent) = shadowOf(activity).receiveResult(legacySignIn(), Activity.RESULT_OK, result)

    @Test
    fun tokenSignInHidesOverlayAndStartsSession() {
        settings("noticeEnabled" to true, "noticeText" to "Hello viewers")
        start(signedIn = false)
        assertTrue(visible(R.id.overlayCustomSignIn))

        FakeFrameworkCredentialManager.idToken = "token-x"
        button().performClick()
        waitUntil { visible(R.id.tvAdminNotice) }
        assertEquals("Hello viewers", text(R.id.tvAdminNotice))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.overlayCustomSignIn).visibility)
        // Sign-in also creates the user's profile document.
        assertTrue(firestore.collection("users").document(uid).get().result.exists())
        assertTrue(button().isEnabled)
    }

    @Test
    fun noCredentialStartsLegacySignIn() {
        start(signedIn = false)
        assertNotNull(legacySignIn())
        // While the legacy intent is pending, the button stays disabled and shows the signing-in
        // label.
        assertEquals(false, button().isEnabled)
        assertEquals(activity.getString(R.string.signin_signing_in), button().text.toString())
    }

    @Test
    fun legacyCancelClearsLoadingWithoutError() {
        start(signedIn = false)
        // A status the activity must treat as a cancel: loading clears and no error text appears.
        answerLegacy(Intent().putExtra("googleSignInStatus", Status(12501)))
        waitUntil { button().isEnabled }
        assertEquals(activity.getString(R.string.signin_button), button().text.toString())
        assertTrue(!visible(R.id.tvSignInError))
    }

    @Test
    fun legacyFailureAndBlankTokenShowWebFallbackError() {
        start(signedIn = false)
        // One result carries a failure status and the other an account with no ID token; both must
        // end in the web sign-in hint and no Firebase user.
        val results = listOf(
            Intent().putExtra("googleSignInStatus", Status(8)),
            Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(Account("a@b.c", "com.google")))
        )
        for (result in results) {
            answerLegacy(result)
            waitUntil { visible(R.id.tvSignInError) }
            assertTrue(text(R.id.tvSignInError).contains("Web sign-in"))
            assertTrue(button().isEnabled)
        }
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun logoutShowsOverlayAndStopsListeners() {
        settings("noticeEnabled" to true, "noticeText" to "Before")
        start()
        waitUntil { text(R.id.tvAdminNotice) == "Before" }

        activity.findViewById<View>(R.id.btnMenu).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menuItemLogout))
        waitUntil { visible(R.id.overlayCustomSignIn) }
        assertNull(FirebaseAuth.getInstance().currentUser)

        // Written after logout; the notice keeps its old text, which shows the settings listener
        // was removed.
        settings("noticeEnabled" to true, "noticeText" to "After")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Before", text(R.id.tvAdminNotice))
    }

    @Test
    fun lockFollowsSettingAndPlan() {
        startWithChannel("lockEnabled" to false)
        waitUntil { lockBadge() == View.GONE }

        settings("lockEnabled" to true)
        waitUntil { lockBadge() == View.VISIBLE }
        assertEquals(activity.getString(R.string.drawer_status_free), text(R.id.tvDrawerMemberStatus))

        // About 2.9993 days ahead (259,140,000 ms), yet the drawer must read 3 days, so the count
        // is not truncated to 2.
        setPlan(System.currentTimeMillis() + 3 * 86_400_000L - 60_000L)
        waitUntil { lockBadge() == View.GONE }
        assertEquals(activity.getString(R.string.drawer_status_active, 3L), text(R.id.tvDrawerMemberStatus))
    }

    @Test
    fun planExpiryRelocks() {
        startWithChannel("lockEnabled" to true)
        val expiresAt = System.currentTimeMillis() + 1500
        setPlan(expiresAt)
        waitUntil { lockBadge() == View.GONE }

        // Sleeps real time past the expiry and then advances the looper; the plan document is not
        // rewritten, so the relock must come from time passing alone.
        Thread.sleep(expiresAt - System.currentTimeMillis() + 50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, lockBadge())
        assertEquals(activity.getString(R.string.drawer_status_free), text(R.id.tvDrawerMemberStatus))
    }

    @Test
    fun activeBlockLocks() {
        startWithChannel("lockEnabled" to false)
        waitUntil { lockBadge() == View.GONE }

        // Keyed by the user id. Without blockedUntil the block is open-ended, and its reason must
        // appear in the drawer status.
        firestore.collection("blocked_devices").document(uid).set(mapOf("isBlocked" to true, "reason" to "Abuse"))
        waitUntil { lockBadge() == View.VISIBLE }
        assertEquals(activity.getString(R.string.drawer_status_locked, "Abuse"), text(R.id.tvDrawerMemberStatus))
    }

    @Test
    fun updateDialogOnlyForNewerVersion() {
        // Version code 1 must not count as newer, so no dialog appears; waiting for the notice
        // shows the settings were already read.
        settings("noticeEnabled" to true, "updateEnabled" to true, "updateVersionCode" to 1L)
        start()
        waitUntil { visible(R.id.tvAdminNotice) }
        assertNull(ShadowDialog.getLatestDialog())

        settings("updateEnabled" to true, "updateVersionCode" to 2L, "updateTitle" to "Version 2")
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Version 2", dialog.findViewById<TextView>(R.id.tvUpdateTitle).text.toString())
        // Without updateForce the dialog offers the Later button.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btnUpdateLater).visibility)
    }

    @Test
    fun forcedUpdateHidesLater() {
        settings("updateEnabled" to true, "updateVersionCode" to 2L, "updateForce" to true)
        start()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        // updateForce hides Later, so the dialog offers no way to put the update off.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnUpdateLater).visibility)
    }
}
