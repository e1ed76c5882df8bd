/*
 * Plays one channel full-screen in landscape with an ExoPlayer and lets the user switch among that
 * channel's servers. onCreate reads a Channel from the intent and builds its server list. It then
 * creates one button per server, builds the player and starts the first server; if there are no
 * servers it shows a toast and finishes. Both the first start and every server button go through
 * playStream, which resets the shared player and loads a new media source. The player is created
 * once, paused in onPause, and released and nulled in onDestroy; the play/pause, lock and resize
 * controls act on it and on playerView.
 */
package com.torranex.minitv

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class PlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    /**
     * Nullable so that every ?. call is skipped before initializePlayer runs or after onDestroy
     * clears it.
     */
    private var player: ExoPlayer? = null
    private lateinit var serverContainer: LinearLayout
    /**
     * Set by btnLock to hide both overlays; only a tap on playerView clears it and shows them
     * again.
     */
    private var isScreenLocked = false
    /**
     * Index into resizeModes in setupControls; it starts at 0, so the first tap moves it to 1
     * (FILL).
     */
    private var currentResizeModeIndex = 0
    /**
     * Passed to StreamSourceFactory together with every server that is played.
     */
    private var currentChannel: Channel? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Force Landscape orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Immerse edge-to-edge
        hideSystemUI()

        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.playerView)
        serverContainer = findViewById(R.id.serverContainer)

        // Retrieve Channel payload
        currentChannel = intent.getSerializableExtra("CHANNEL_DATA") as? Channel

        // Uses the full server objects when present, otherwise wraps each plain URL; a channel
        // with no servers and two serverList URLs yields two blank-labelled servers, shown as
        // "Server 1" and "Server 2". A missing or wrong-type extra gives an empty list.
        val channelServers = currentChannel?.let { channel ->
            if (channel.servers.isNotEmpty()) {
                channel.servers
            } else {
                channel.serverList.map { StreamServer(url = it) }
            }
        } ?: emptyList()

        // The order matters: the player must exist before playStream, because playStream does
        // nothing while player is null.
        if (channelServers.isNotEmpty()) {
            setupServerButtons(channelServers)
            initializePlayer()
            
            // Start playback on first server
            playStream(channelServers[0])
        } else {
            Toast.makeText(this, "No stream available for this channel", Toast.LENGTH_SHORT).show()
            finish()
        }

        // Runs in both branches; without a player, the play/pause listener does nothing.
        setupControls()
    }

    private fun setupServerButtons(servers: List<StreamServer>) {
        // Drops earlier buttons so that a repeated call does not duplicate them.
        serverContainer.removeAllViews()
        servers.forEachIndexed { index, stream ->
            val btn = Button(this).apply {
                // A blank label falls back to the 1-based position, so index 2 shows "Server 3".
                text = stream.label.ifBlank { "Server ${index + 1}" }
                textSize = 12f
                setTextColor(Color.WHITE)
                
                // Set background selector
                background = ContextCompat.getDrawable(
                    this@PlayerActivity,
                    if (index == 0) R.drawable.bg_server_selected else R.drawable.bg_server_unselected
                )
                
                // Set LayoutParams with margins
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Margins and the padding below are raw pixels, not dp.
                    setMargins(10, 0, 10, 0)
                }
                layoutParams = params
                setPadding(32, 12, 32, 12)

                // Resets every child to unselected and then marks this one, so exactly one button
                // stays highlighted; tapping the current server restarts its stream.
                setOnClickListener {
                    // Update colors
                    for (i in 0 until serverContainer.childCount) {
                        serverContainer.getChildAt(i).background = ContextCompat.getDrawable(
                            this@PlayerActivity,
                            R.drawable.bg_server_unselected
                        )
                    }
                    background = ContextCompat.getDrawable(
                        this@PlayerActivity,
                        R.drawable.bg_server_selected
                    )
                    
                    // Play server stream
                    playStream(stream)
                }
            }
            serverContainer.addView(btn)
        }
    }

    private fun initializePlayer() {
        val trackSelector = DefaultTrackSelector(this)
        
        // Playback starts once 2.5 s is buffered, or 5 s after a rebuffer, and the player keeps
        // 15–50 s ahead; the time thresholds win over byte-size limits.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                15000, // minBufferMs
                50000, // maxBufferMs
                2500,  // bufferForPlaybackMs
                5000   // bufferForPlaybackAfterRebufferMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        player = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
            .also { exoPlayer ->
                playerView.player = exoPlayer
                exoPlayer.volume = 1.0f
                // Holds wake and Wi-Fi locks while playing, so network streaming continues with
                // the screen off.
                exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK)
                // Pauses when audio output becomes noisy, such as when headphones are unplugged.
                exoPlayer.setHandleAudioBecomingNoisy(true)
                
                // Set listener for errors
                exoPlayer.addListener(object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        // Playback fell outside the live window; seeking to the default position
                        // jumps back to the live edge before preparing again. Any other error only
                        // shows a toast, and the player stays in its error state.
                        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                            // Seamlessly buffer up and retry on live streams
                            exoPlayer.seekToDefaultPosition()
                            exoPlayer.prepare()
                            exoPlayer.playWhenReady = true
                        } else {
                            Toast.makeText(this@PlayerActivity, "Server offline or stream format unsupported (${error.errorCodeName}).", Toast.LENGTH_SHORT).show()
                        }
                    }
                    
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (playbackState == Player.STATE_READY) {
                            // Switches the icon to pause on every READY, even if playWhenReady is
                            // false; the play/pause handler sets the icon on taps.
                            findViewById<ImageView>(R.id.btnPlayPause).setImageResource(android.R.drawable.ic_media_pause)
                        } else if (playbackState == Player.STATE_ENDED) {
                            // A live item that ends is restarted at its live edge; other media
                            // stays ended.
                            if (exoPlayer.isCurrentMediaItemLive) {
                                exoPlayer.seekToDefaultPosition()
                                exoPlayer.prepare()
                                exoPlayer.playWhenReady = true
                            }
                        }
                    }
                })
            }
    }

    private fun playStream(server: StreamServer) {
        player?.let { exoPlayer ->
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            
            val mediaSource = StreamSourceFactory.createMediaSource(server, currentChannel)
            
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        }
    }

    private fun setupControls() {
        // Back button
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Play/Pause
        val btnPlayPause = findViewById<ImageView>(R.id.btnPlayPause)
        btnPlayPause.setOnClickListener {
            player?.let { p ->
                if (p.isPlaying) {
                    p.pause()
                    btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
                } else {
                    p.play()
                    btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
                }
            }
        }

        // Lock Button
        val topOverlay = findViewById<View>(R.id.topOverlay)
        val bottomControls = findViewById<View>(R.id.bottomControls)
        val btnLock = findViewById<ImageView>(R.id.btnLock)

        btnLock.setOnClickListener {
            // Turning the lock off here only flips the flag; the overlays reappear only when
            // playerView is tapped.
            isScreenLocked = !isScreenLocked
            if (isScreenLocked) {
                topOverlay.visibility = View.GONE
                bottomControls.visibility = View.GONE
                Toast.makeText(this@PlayerActivity, "Screen Locked. Tap to unlock.", Toast.LENGTH_SHORT).show()
            }
        }

        // Tap screen to show overlays or unlock
        playerView.setOnClickListener {
            if (isScreenLocked) {
                isScreenLocked = false
                topOverlay.visibility = View.VISIBLE
                bottomControls.visibility = View.VISIBLE
            }
        }

        // Aspect Ratio toggle
        val resizeModes = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        )
        findViewById<ImageView>(R.id.btnAspectRatio).setOnClickListener {
            // Cycles 0 → 1 → 2 → 0 across FIT, FILL and ZOOM.
            currentResizeModeIndex = (currentResizeModeIndex + 1) % resizeModes.size
            playerView.resizeMode = resizeModes[currentResizeModeIndex]
            
            // These labels must follow the order of resizeModes.
            val label = when (currentResizeModeIndex) {
                0 -> "Fit to Screen"
                1 -> "Stretch Fill"
                else -> "Zoom / Crop"
            }
            Toast.makeText(this@PlayerActivity, label, Toast.LENGTH_SHORT).show()
        }
    }

    private fun hideSystemUI() {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // A swipe shows the bars only for a moment, after which they hide again.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onPause() {
        super.onPause()
        // Pauses but keeps the player and its media, so onDestroy still has the player to release.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees decoders and network resources; nulling the field makes later player?. calls do
        // nothing.
        player?.release()
        player = null
    }
}
