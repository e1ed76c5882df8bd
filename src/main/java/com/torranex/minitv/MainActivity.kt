package com.torranex.minitv

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.torranex.minitv.data.AppBackendRepository
import com.torranex.minitv.data.AppSettings
import com.torranex.minitv.data.BlockedDevice
import com.torranex.minitv.data.CustomPinnedChannel
import com.torranex.minitv.data.Playlist
import com.torranex.minitv.data.UserSubscription
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MainActivity : AppCompatActivity() {

    /** A video height the user can limit playback to. */
    data class QualityOption(val height: Int)

    private lateinit var repository: AppBackendRepository
    internal lateinit var firebaseAuth: FirebaseAuth
    internal lateinit var credentialManager: CredentialManager
    private var legacyGoogleSignInClient: GoogleSignInClient? = null
    /** The signed-in uid whose listeners run; null while signed out. */
    private var sessionUid: String? = null
    private var sessionJob: Job? = null

    internal var currentSettings = AppSettings()
    internal var currentUserSubscription: UserSubscription? = null
    internal var activeBlockEntryState: BlockedDevice? = null
    internal var currentPlaylists: List<Playlist> = emptyList()
    private var planExpiryCheck: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var channelsLocked = true
    private var promptedUpdateVersionCode = -1L

    private lateinit var requestQueue: RequestQueue
    /** The feed URLs last loaded; null before the first load. */
    private var loadedFeedUrls: List<String>? = null
    private var feedGeneration = 0
    private var pinnedChannels: List<Channel> = emptyList()
    private var feedChannels: List<Channel> = emptyList()
    private val channels = mutableListOf<Channel>()
    private lateinit var channelAdapter: ChannelAdapter

    private lateinit var exoPlayer: ExoPlayer
    internal lateinit var btnPlayPause: ImageView
    private lateinit var btnAudio: ImageView
    internal var currentSelectedChannel: Channel? = null
    internal var currentServerIndex = 0
    internal val triedUasForCurrentServer = mutableSetOf<String>()
    internal val triedMimesForCurrentServer = mutableSetOf<String>()
    internal var retriedCurrentChannelOnAuthError = false
    /** Set once the user picks an audio track, so the Hindi default no longer overrides it. */
    private var audioPickedByUser = false

    private lateinit var overlaySignIn: View
    private lateinit var btnCustomSignIn: Button
    private lateinit var tvSignInError: TextView
    private lateinit var tvDrawerMemberStatus: TextView
    private lateinit var tvAdminNotice: TextView

    private val legacySignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            lifecycleScope.launch { handleLegacyGoogleSignInResult(result.data ?: Intent()) }
        }

    private val authStateListener = FirebaseAuth.AuthStateListener { auth ->
        val uid = auth.currentUser?.uid
        if (uid == null) {
            stopFirestoreListeners()
            sessionUid = null
            overlaySignIn.visibility = View.VISIBLE
        } else if (uid != sessionUid) {
            stopFirestoreListeners()
            sessionUid = uid
            overlaySignIn.visibility = View.GONE
            startSession(uid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        overlaySignIn = findViewById(R.id.overlayCustomSignIn)
        btnCustomSignIn = findViewById(R.id.btnCustomSignIn)
        tvSignInError = findViewById(R.id.tvSignInError)
        tvDrawerMemberStatus = findViewById(R.id.tvDrawerMemberStatus)
        tvAdminNotice = findViewById(R.id.tvAdminNotice)
        btnCustomSignIn.setOnClickListener { startGoogleSignIn() }
        findViewById<View>(R.id.btnMenu).setOnClickListener { showMenu(it) }

        channelAdapter = ChannelAdapter(channels, ::favoriteKey, ::onChannelClick) { _, channel -> toggleFavorite(channel) }
        channelAdapter.setFavoriteKeys(favoriteKeys())
        findViewById<RecyclerView>(R.id.rvChannels).apply {
            layoutManager = GridLayoutManager(this@MainActivity, 3)
            adapter = channelAdapter
        }
        requestQueue = Volley.newRequestQueue(this)
        setupPlayer()

        repository = AppBackendRepository(this)
        firebaseAuth = repository.auth
        credentialManager = CredentialManager.create(this)
        firebaseAuth.addAuthStateListener(authStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        firebaseAuth.removeAuthStateListener(authStateListener)
        stopFirestoreListeners()
        planExpiryCheck?.let { mainHandler.removeCallbacks(it) }
        requestQueue.stop()
        exoPlayer.release()
    }

    // ---- Sign-in and sign-out ----

    private fun startGoogleSignIn() {
        setSignInLoading(true)
        val webClientId = getString(R.string.default_web_client_id)
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(
                GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(webClientId)
                    .build()
            )
            .build()
        lifecycleScope.launch {
            try {
                val response = credentialManager.getCredential(this@MainActivity, request)
                val idToken = GoogleIdTokenCredential.createFrom(response.credential.data).idToken
                firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
                setSignInLoading(false)
            } catch (e: GetCredentialCancellationException) {
                setSignInLoading(false)
            } catch (e: GetCredentialException) {
                // No usable credential from Credential Manager: the legacy Google Sign-In takes over.
                Log.w("Auth", "Credential Manager sign-in failed; trying legacy Google Sign-In", e)
                legacySignInLauncher.launch(getOrCreateLegacyGoogleSignInClient(webClientId).signInIntent)
            } catch (e: Exception) {
                Log.w("Auth", "Google sign-in failed", e)
                showSignInError(e.message)
            }
        }
    }

    internal fun getOrCreateLegacyGoogleSignInClient(webClientId: String): GoogleSignInClient =
        legacyGoogleSignInClient ?: GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build()
        ).also { legacyGoogleSignInClient = it }

    internal fun launchWebGoogleSignInFallback() {
        lifecycleScope.launch {
            try {
                firebaseAuth.startActivityForSignInWithProvider(
                    this@MainActivity,
                    OAuthProvider.newBuilder("google.com").build()
                ).await()
                setSignInLoading(false)
            } catch (e: Exception) {
                Log.w("Auth", "Web Google sign-in failed", e)
                showSignInError(e.message)
            }
        }
    }

    internal fun setSignInLoading(loading: Boolean) {
        btnCustomSignIn.isEnabled = !loading
        btnCustomSignIn.setText(if (loading) R.string.signin_signing_in else R.string.signin_button)
        if (loading) tvSignInError.visibility = View.GONE
    }

    private fun showSignInError(message: String?) {
        setSignInLoading(false)
        tvSignInError.text = message ?: "Sign-in failed"
        tvSignInError.visibility = View.VISIBLE
    }

    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, R.id.menuItemLogout, 0, R.string.menu_logout)
        if (currentSettings.telegramUrl.isNotBlank()) {
            popup.menu.add(0, R.id.menuItemTelegram, 1, R.string.menu_join_telegram)
        }
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menuItemLogout) {
                lifecycleScope.launch { performSignOut() }
            } else {
                openUrl(currentSettings.telegramUrl)
            }
            true
        }
        popup.show()
    }

    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app can open $url", Toast.LENGTH_SHORT).show()
        }
    }

    // ---- Live Firestore state ----

    private fun startSession(uid: String) {
        sessionJob = lifecycleScope.launch {
            repository.registerOrSyncUser().onFailure { Log.w("MiniTvSync", "User sync failed", it) }
            launch { repository.observeAppSettings().catch(SettingsStreamErrorHandler()).collect(SettingsCollector(this@MainActivity)) }
            launch {
                repository.observeUserSubscription(uid).catch(SubscriptionStreamErrorHandler())
                    .collect(SubscriptionCollector(this@MainActivity))
            }
            launch {
                repository.observeActiveBlock(uid, repository.resolveDeviceId()).catch(SecurityShieldStreamErrorHandler())
                    .collect(BlockedDeviceCollector(this@MainActivity))
            }
            launch { repository.observeEnabledPlaylists().catch(PlaylistStreamErrorHandler()).collect(PlaylistsCollector(this@MainActivity)) }
            launch {
                repository.observeEnabledCustomChannels().catch(CustomChannelsStreamErrorHandler()).collect { pinned ->
                    pinnedChannels = pinned.sortedWith(CreatedAtTiebreakComparator(SortOrderComparator())).map { it.toChannel() }
                    showChannels()
                }
            }
        }
    }

    internal fun stopFirestoreListeners() {
        sessionJob?.cancel()
        sessionJob = null
    }

    internal fun updateSubscriptionUiState() {
        val block = activeBlockEntryState?.takeIf { it.isCurrentlyBlocked() }
        val subscription = currentUserSubscription
        val premium = subscription?.hasActivePremium() == true
        channelsLocked = block != null || (currentSettings.lockEnabled && !premium)
        channelAdapter.setChannelsLocked(channelsLocked)
        tvDrawerMemberStatus.text = when {
            block != null -> getString(R.string.drawer_status_locked, block.reason)
            premium -> getString(R.string.drawer_status_active, subscription!!.remainingDays())
            else -> getString(R.string.drawer_status_free)
        }
        tvAdminNotice.text = currentSettings.noticeText
        tvAdminNotice.visibility = if (currentSettings.noticeEnabled) View.VISIBLE else View.GONE
    }

    /** Re-checks the lock when an active plan runs out while the app is open. */
    internal fun schedulePlanExpiryCheck(subscription: UserSubscription?) {
        planExpiryCheck?.let { mainHandler.removeCallbacks(it) }
        planExpiryCheck = null
        val expiresAt = subscription?.takeIf { it.hasActivePremium() }?.getPlanExpiresAtMillis() ?: return
        val check = Runnable {
            planExpiryCheck = null
            updateSubscriptionUiState()
        }
        planExpiryCheck = check
        mainHandler.postDelayed(check, (expiresAt - System.currentTimeMillis()).coerceAtLeast(0L))
    }

    private fun showLockedReason() {
        val block = activeBlockEntryState?.takeIf { it.isCurrentlyBlocked() }
        val message = if (block != null) {
            getString(R.string.drawer_status_locked, block.reason)
        } else with(currentSettings) {
            "$planName: ₹$planPriceInr for $planDurationDays days.\n" +
                "Pay by UPI to $upiId ($upiMerchantName); your plan is activated once the payment is confirmed."
        }
        AlertDialog.Builder(this)
            .setTitle("Channels locked")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    internal fun evaluateAdminPushUpdate() {
        val settings = currentSettings
        val installed = packageManager.getPackageInfo(packageName, 0)
        if (!settings.updateEnabled || settings.updateVersionCode <= PackageInfoCompat.getLongVersionCode(installed)) return
        // Each version is offered once per launch.
        if (settings.updateVersionCode == promptedUpdateVersionCode) return
        promptedUpdateVersionCode = settings.updateVersionCode

        val view = layoutInflater.inflate(R.layout.dialog_app_update, null)
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(!settings.updateForce).create()
        view.findViewById<TextView>(R.id.tvUpdateTitle).text = settings.updateTitle
        view.findViewById<TextView>(R.id.tvUpdateMessage).text = settings.updateMessage
        view.findViewById<TextView>(R.id.tvWhatsNew).text = settings.updateWhatsNew
        view.findViewById<TextView>(R.id.tvCurrentVersion).text = "Current: ${installed.versionName}"
        view.findViewById<TextView>(R.id.tvNewVersion).text = "New: ${settings.updateVersionName}"
        view.findViewById<Button>(R.id.btnUpdateNow).apply {
            text = settings.updateButtonText
            setOnClickListener { openUrl(settings.updateUrl) }
        }
        view.findViewById<Button>(R.id.btnUpdateLater).apply {
            visibility = if (settings.updateForce) View.GONE else View.VISIBLE
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }

    // ---- Channel feeds and the list ----

    private fun feedUrls(): List<String> =
        currentPlaylists.map { it.url }.filter { it.isNotBlank() } +
            listOfNotNull(currentSettings.channelFeedUrl.takeIf { it.isNotBlank() })

    internal fun checkAndRefreshFeedsIfChanged() {
        val urls = feedUrls()
        if (urls != loadedFeedUrls) loadFeeds(urls)
    }

    internal fun refreshFeedAndRetryChannel(channel: Channel) {
        loadFeeds(feedUrls()) {
            channels.firstOrNull { it.id == channel.id && it.name == channel.name }
                ?.let { playChannel(it) }
        }
    }

    /** Loads every feed; a feed that fails is logged and skipped. A newer load supersedes this one. */
    private fun loadFeeds(urls: List<String>, onLoaded: () -> Unit = {}) {
        loadedFeedUrls = urls
        val generation = ++feedGeneration
        val results = arrayOfNulls<List<Channel>>(urls.size)
        var pending = urls.size
        val finish = {
            feedChannels = results.flatMap { it.orEmpty() }
            showChannels()
            onLoaded()
        }
        if (urls.isEmpty()) finish()
        urls.forEachIndexed { index, url ->
            val done = { loaded: List<Channel> ->
                if (generation == feedGeneration) {
                    results[index] = loaded
                    if (--pending == 0) finish()
                }
            }
            requestQueue.add(ChannelListRequest(url, { body -> done(parseM3uChannels(body)) }, { error ->
                Log.w("MiniTvFeed", "Feed failed to load: $url", error)
                done(emptyList())
            }))
        }
    }

    private fun showChannels() {
        channels.clear()
        channels.addAll(pinnedChannels + feedChannels)
        channelAdapter.notifyDataSetChanged()
    }

    private fun CustomPinnedChannel.toChannel() = Channel(
        id = id,
        name = name,
        logoUrl = logoUrl,
        category = category,
        serverList = listOf(streamUrl).filter { it.isNotBlank() } + serverList,
        drmScheme = drmScheme,
        drmLicense = drmLicense,
        keyId = keyId,
        key = key,
        headers = headers,
        mimeType = mimeType
    )

    /** Id and name together, as feed channels may share a tvg-id. */
    private fun favoriteKey(channel: Channel) = "${channel.id}|${channel.name}"

    private fun favoritePrefs() = getSharedPreferences("MiniTvFavorites", Context.MODE_PRIVATE)

    private fun favoriteKeys(): Set<String> = favoritePrefs().getStringSet("favorite_keys", null).orEmpty()

    private fun toggleFavorite(channel: Channel) {
        val keys = favoriteKeys().toMutableSet()
        val key = favoriteKey(channel)
        if (!keys.add(key)) keys.remove(key)
        favoritePrefs().edit().putStringSet("favorite_keys", keys).apply()
        channelAdapter.setFavoriteKeys(keys)
    }

    private fun onChannelClick(position: Int, channel: Channel) {
        if (channelsLocked) {
            showLockedReason()
            return
        }
        retriedCurrentChannelOnAuthError = false
        audioPickedByUser = false
        applyQuality(currentSettings.playerDefaultQuality.filter { it.isDigit() }.toIntOrNull())
        playChannel(channel)
    }

    // ---- The built-in player ----

    private fun setupPlayer() {
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK)
        exoPlayer.addListener(PlayerEventListener(exoPlayer, this))
        findViewById<PlayerView>(R.id.playerView).player = exoPlayer

        btnPlayPause = findViewById(R.id.btnPlayPause)
        btnPlayPause.setOnClickListener {
            if (exoPlayer.isPlaying) {
                exoPlayer.pause()
                btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
            } else {
                exoPlayer.play()
                btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
            }
        }
        btnAudio = findViewById(R.id.btnAudio)
        btnAudio.setOnClickListener { showAudioChooser() }
        findViewById<View>(R.id.btnQuality).setOnClickListener { showQualityChooser() }
        findViewById<View>(R.id.btnFullscreen).setOnClickListener {
            val channel = currentSelectedChannel ?: return@setOnClickListener
            exoPlayer.pause()
            startActivity(Intent(this, PlayerActivity::class.java).putExtra("CHANNEL_DATA", channel))
        }
    }

    private fun playChannel(channel: Channel) {
        currentSelectedChannel = channel
        playServerAtIndex(0)
    }

    internal fun getChannelServers(channel: Channel): List<StreamServer> =
        channel.servers.ifEmpty { channel.serverList.map { StreamServer(url = it) } }

    internal fun playServerAtIndex(index: Int) {
        val channel = currentSelectedChannel ?: return
        val server = getChannelServers(channel).getOrNull(index) ?: return
        currentServerIndex = index
        triedUasForCurrentServer.clear()
        triedMimesForCurrentServer.clear()
        playStream(server, channel)
    }

    internal fun playStream(server: StreamServer, channel: Channel) {
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        // The admin's User-Agent applies where neither the channel nor the server sets one.
        val withAdminAgent = currentSettings.playerUserAgent.takeIf { it.isNotBlank() }
            ?.let { channel.copy(headers = mapOf("User-Agent" to it) + channel.headers) } ?: channel
        exoPlayer.setMediaSource(StreamSourceFactory.createMediaSource(server, withAdminAgent))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    internal fun findHttpErrorCause(error: Throwable): HttpDataSource.InvalidResponseCodeException? =
        generateSequence(error) { it.cause }.filterIsInstance<HttpDataSource.InvalidResponseCodeException>().firstOrNull()

    /** Every supported audio track as its group and index in that group. */
    private fun audioTracks(tracks: Tracks): List<Pair<Tracks.Group, Int>> =
        tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
            .flatMap { group -> (0 until group.length).filter { group.isTrackSupported(it) }.map { group to it } }

    private fun selectAudioTrack(track: Pair<Tracks.Group, Int>) {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(track.first.mediaTrackGroup, track.second))
            .build()
    }

    internal fun autoSelectHindiAudioIfAvailable(tracks: Tracks) {
        if (audioPickedByUser) return
        val hindi = audioTracks(tracks).firstOrNull { (group, index) ->
            val language = group.getTrackFormat(index).language?.lowercase()
            language == "hi" || language?.startsWith("hi-") == true
        } ?: return
        if (!hindi.first.isTrackSelected(hindi.second)) selectAudioTrack(hindi)
    }

    internal fun updateAudioButtonFromTracks(tracks: Tracks) {
        btnAudio.visibility = if (audioTracks(tracks).size > 1) View.VISIBLE else View.GONE
    }

    private fun showAudioChooser() {
        val audio = audioTracks(exoPlayer.currentTracks)
        val labels = audio.mapIndexed { i, (group, index) ->
            val format = group.getTrackFormat(index)
            format.label ?: format.language?.let { java.util.Locale(it).displayLanguage } ?: "Track ${i + 1}"
        }
        AlertDialog.Builder(this)
            .setTitle("Audio")
            .setItems(labels.toTypedArray()) { _, which ->
                audioPickedByUser = true
                selectAudioTrack(audio[which])
            }
            .show()
    }

    internal fun qualityOptions(): List<QualityOption> =
        exoPlayer.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length).map { group.getTrackFormat(it).height } }
            .filter { it > 0 }
            .distinct()
            .map { QualityOption(it) }
            .sortedWith(QualityHeightDescendingComparator())

    /** Limits the video to [height]; null lifts the limit ("Auto"). */
    private fun applyQuality(height: Int?) {
        val builder = exoPlayer.trackSelectionParameters.buildUpon()
        if (height == null) builder.clearVideoSizeConstraints() else builder.setMaxVideoSize(Int.MAX_VALUE, height)
        exoPlayer.trackSelectionParameters = builder.build()
    }

    private fun showQualityChooser() {
        val options = qualityOptions()
        val labels = listOf("Auto") + options.map { "${it.height}p" }
        AlertDialog.Builder(this)
            .setTitle("Quality")
            .setItems(labels.toTypedArray()) { _, which -> applyQuality(options.getOrNull(which - 1)?.height) }
            .show()
    }
}
