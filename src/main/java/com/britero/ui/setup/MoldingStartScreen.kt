/*
 * Shows a looping intro animation from the app assets and, when the start button is tapped, moves
 * to the next setup step based on which device is selected. The player is created in onCreate,
 * released in onDestroy and attached to the view in onCreateView. It is played and paused in
 * onStart/onStop or onResume/onPause depending on API level. Taps go into a subject that is only
 * subscribed while resumed. Each accepted tap reads the selected device once, then either skips
 * the sound test for a PhoenixDevice or runs a music-stream volume check before navigating.
 */
package com.britero.ui.setup

import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.Navigation
import com.britero.App
import com.britero.audio.VolumeDelegate
import com.britero.extensions.observeSelectedDevice
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.garnelix.device.DeviceManager
import com.garnelix.device.phoenix.PhoenixDevice
import com.garnelix.britero.device.watchdog.BaseDeviceWatchdogDelegate
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MoldingStartScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var volumeDelegate: VolumeDelegate

    @Inject
    lateinit var deviceManager: DeviceManager

    private lateinit var playerView: PlayerView
    private lateinit var player: SimpleExoPlayer
    private lateinit var buttonStart: Button

    /**
     * A PublishSubject replays nothing, so taps made before the onResume subscription exists are
     * simply lost.
     */
    private val startClicked: Subject<Boolean> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        // Created here rather than in onCreateView so the player outlives view recreation;
        // configPlayer prepares it again for each new view, and onDestroy releases it.
        player = ExoPlayerFactory.newSimpleInstance(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_molding_start, container, false).also { view ->
            playerView = view.findViewById(R.id.player_view)
            buttonStart = view.findViewById(R.id.button_start)
            buttonStart.isEnabled = true
            buttonStart.onClick { startClicked.onNext(true) }
            configPlayer()
        }
    }

    override fun onStart() {
        super.onStart()

        // Above API 23 playback follows onStart/onStop, otherwise onResume/onPause
        if (Build.VERSION.SDK_INT > 23) {
            startPlaying()
        }
    }

    override fun onResume() {
        super.onResume()

        // Mirrors the onStart test so exactly one lifecycle pair drives playback: API 23 and below
        // uses resume/pause, 24 and above uses start/stop.
        if (Build.VERSION.SDK_INT <= 23) {
            startPlaying()
        }

        // The watchdog gets this screen and the start button; its disposable lives in
        // visibleDisposeBag alongside the tap subscription.
        visibleDisposeBag.add(
            DeviceWatchdog.watch(
                BaseDeviceWatchdogDelegate(this, buttonStart)
            )
        )

        visibleDisposeBag.add(
            startClicked.throttleFirst(2000, TimeUnit.MILLISECONDS)
                .switchMapCompletable {
                    deviceManager.observeSelectedDevice()
                        .map { it.get() }
                        .take(1)
                        .flatMapCompletable { device ->
                            if (device is PhoenixDevice) {
                                // fromAction delays the navigation until the completable is
                                // subscribed, inside the chain.
                                Completable.fromAction {
                                    Navigation.findNavController(requireView())
                                        .navigate(R.id.action_skip_sound_test)
                                }
                            } else {
                                // Navigation happens only once the music stream's volume check
                                // completes.
                                volumeDelegate.checkVolume(this, AudioManager.STREAM_MUSIC).doOnComplete {
                                    Navigation.findNavController(requireView()).navigate(R.id.action_next)
                                }
                            }
                        }
                }
                .subscribe()
        )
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

    private fun configPlayer() {
        playerView.player = player
        val context = requireContext()
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
        val source = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse("file:///android_asset/start_molding_animation.mp4"))
        // Zoom fills the view and crops the video instead of letterboxing it, and REPEAT_MODE_ALL
        // keeps the animation looping.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        player.prepare(source)
        player.repeatMode = Player.REPEAT_MODE_ALL
    }

    private fun checkVolumeLevel(onSuccess: () -> Unit) {
        visibleDisposeBag.add(
            volumeDelegate.checkVolume(
                this,
                AudioManager.STREAM_MUSIC
            )
                .subscribe(Action { onSuccess() })
        )
    }

    private fun startPlaying() {
        // Passes the lifecycle to the view and sets playWhenReady, so playback begins as soon as
        // the prepared source is ready.
        playerView.onResume()
        player.playWhenReady = true
    }

    private fun pausePlaying() {
        // Clearing playWhenReady pauses playback but keeps the position, so the next startPlaying
        // resumes where it left off.
        playerView.onPause()
        player.playWhenReady = false
    }
}
