/*
 * Plays a bundled fitting-instructions video as ringtone-usage audio and enables the next button
 * once playback finishes. The player is built in onCreate and released in onDestroy, so it
 * outlives each view. onCreateView reads the watched flag and calls configPlayer to bind and
 * prepare the player. Playback starts and pauses in lifecycle callbacks, which are split by API
 * level. The finish hook stores the flag, and skipping rewinds and stops the player before
 * navigating.
 */
package com.britero.ui.setup

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import com.britero.onClick
import com.britero.onPlaybackFinished
import com.britero.ui.CloseableDarkToolbarConfigurator
import com.britero.ui.RingStreamVolumeHolder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.revols.uefitkit.R
import timber.log.Timber

class ChooseSizePlaybackScreen : BaseScreen(), CloseableDarkToolbarConfigurator, RingStreamVolumeHolder {

    /**
     * Ringtone usage is passed into the audio attributes in configPlayer, so the platform treats
     * the video's sound as ringtone output.
     */
    private val playerUsage: Int = C.USAGE_NOTIFICATION_RINGTONE

    private lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var playerController: PlayerControlView
    private lateinit var buttonNext: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The player is created here rather than with the view, so the same player survives view
        // recreation and is rebound to each new view by configPlayer.
        player = ExoPlayerFactory.newSimpleInstance(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_choose_size_playback, container, false)
        playerView = view.findViewById(R.id.player_view)
        playerController = view.findViewById(R.id.player_controls)
        buttonNext = view.findViewById(R.id.button_next)

        // The next button stays disabled until the video has been watched once
        buttonNext.isEnabled = requireActivity().getPreferences(Context.MODE_PRIVATE)
            .getBoolean(WATCHED_PLAYBACK_ONCE, false)

        buttonNext.onClick(::onSkip)

        configPlayer()
        return view
    }

    // Above API 23 playback follows start/stop, otherwise resume/pause
    override fun onStart() {
        super.onStart()

        // From API 24 an activity can stay visible while paused in multi-window mode, so these
        // versions tie playback to visibility through onStart and onStop.
        if (Build.VERSION.SDK_INT > 23) {
            startPlaying()
        }
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT <= 23) {
            startPlaying()
        }
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT <= 23) {
            pausePlaying()
        }
    }

    override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT > 23) {
            pausePlaying()
        }
    }

    /**
     * Adds to the current margin instead of replacing it: a margin of 16 with a bottomPadding of
     * 48 becomes 64.
     */
    @SuppressLint("RestrictedApi")
    override fun applyBottomPadding(view: View, bottomPadding: Int) {
        (buttonNext.layoutParams as ConstraintLayout.LayoutParams).bottomMargin += bottomPadding
    }

    private fun configPlayer() {
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        playerView.player = player
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), requireContext().packageName))

        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse("file:///android_asset/tip_fitting_instructions.mp4"))

        // 2.14.2 has only the two-argument setter; false leaves audio focus unhandled.
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(playerUsage).build(), false)
        // Preparing loads the video from the app's assets, but playback begins only when
        // startPlaying sets playWhenReady.
        player.prepare(mediaSource)
        // This hook is the only place the watched flag is written and the button enabled.
        player.onPlaybackFinished(::onPlaybackFinished)

        playerController.player = player


        // Throws if the player view has no video surface, so the layout must give it one.
        val videoSurfaceView = playerView.videoSurfaceView!!
        videoSurfaceView.isSoundEffectsEnabled = false

        videoSurfaceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Timber.d("playerView.onClick, playerController.isVisible:${playerController.isVisible}")
                if (playerController.isVisible) {
                    playerController.hide()
                } else {
                    playerController.show()
                }
            }
        })
    }

    private fun onSkip() {
        stopPlaying()
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }

    private fun onPlaybackFinished() {
        // Written to activity-scoped preferences, which onCreateView reads, so every later visit
        // starts with the button enabled.
        requireActivity().getPreferences(Context.MODE_PRIVATE).edit()
            .putBoolean(WATCHED_PLAYBACK_ONCE, true).apply()
        buttonNext.isEnabled = true
    }

    private fun stopPlaying() {
        // Rewinding before pausing means that when this screen is shown again, the video starts
        // from the beginning rather than from where it was skipped.
        player.seekTo(0)
        player.playWhenReady = false
    }

    private fun startPlaying() {
        playerView.onResume()
        player.playWhenReady = true
    }

    private fun pausePlaying() {
        playerView.onPause()
        player.playWhenReady = false
    }

}

/**
 * This preference key is shared by the read in onCreateView and the write in onPlaybackFinished.
 * Nothing in this code clears it.
 */
const val WATCHED_PLAYBACK_ONCE = "watched"
