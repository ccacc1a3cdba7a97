/*
 * Shows a countdown as a colour-wheel video, played from the app's assets by an ExoPlayer, next to
 * a number label that fades in on request. The nested Timer emits the remaining seconds each
 * second on the main thread. CustomizationTimer updates the label, fires the half-way, tick and
 * finish listeners, and starts the video when it starts. startTimer scales the playback rate to
 * the requested duration. One player serves every run and is released through cancel or
 * releaseTimer.
 */
package com.britero.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.revols.uefitkit.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NewCountdownCircleWidget extends FrameLayout {

    /**
     * Sets only the label shown before any tick. The run length comes from startTimer's duration.
     */
    private int initTimerValue = 60;

    private OnHalfWayThere onHalfWayThere;
    private OnTimerFinished onTimerFinished;
    private OnTickListener onTickListener;

    /**
     * Set by startTimer and cleared only through stopTimer or releaseTimer, so a run that finishes
     * on its own leaves it true.
     */
    private boolean isRunning = false;

    public void setOnHalfWayThere(OnHalfWayThere onHalfWayThere) {
        this.onHalfWayThere = onHalfWayThere;
    }

    public void setOnTimerFinished(OnTimerFinished onTimerFinished) {
        this.onTimerFinished = onTimerFinished;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public void setInitTimerValue(int initTimerValue) {
        this.initTimerValue = initTimerValue;
        // Must follow construction, because the label is only found in init.
        mCountdownTimerText.setText(String.valueOf(initTimerValue));
    }

    protected TextView mCountdownTimerText;

    private Date mStartTime;
    private CustomizationTimer mCountdownTimer;
    /**
     * Created once in init and never re-created in this class after release.
     */
    private SimpleExoPlayer animationPlayer;
    private ImageView placeholderImageView;
    private PlayerView animationPlayerView;

    public NewCountdownCircleWidget(Context context) {
        super(context);
        init(context);
    }

    public NewCountdownCircleWidget(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCountdownCircleWidget(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.widget_countdown_circle_new, this, true);

        placeholderImageView = inflatedView.findViewById(R.id.image_view_placeholder);
        mCountdownTimerText = inflatedView.findViewById(R.id.countdown_timer_text);
        // Stays hidden until showTimerText fades it in.
        mCountdownTimerText.setVisibility(View.GONE);
        animationPlayerView = inflatedView.findViewById(R.id.player_view_animation);
        mCountdownTimerText.setText(String.valueOf(initTimerValue));
        animationPlayer = ExoPlayerFactory.newSimpleInstance(context);
        configPlayer();
    }

    private void configPlayer() {
        animationPlayerView.setPlayer(animationPlayer);
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), getContext().getPackageName()));
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse("file:///android_asset/molding_countdown_colorwheel.mp4"));
        animationPlayer.prepare(videoSource);
        // Prepared and held at one second into the clip. It does not play until playTimerAnimation
        // sets playWhenReady.
        animationPlayer.seekTo(1000);
    }

    private void animateTextView() {
        // Fades the label in as part of this view's next layout change.
        TransitionManager.beginDelayedTransition(this, new Fade(Fade.IN));
        mCountdownTimerText.setVisibility(View.VISIBLE);
    }

    private void playTimerAnimation() {
        // The placeholder covers the video until a run starts.
        placeholderImageView.setVisibility(View.GONE);
        animationPlayer.setPlayWhenReady(true);
    }

    public void startTimer(Date startTime, int duration) {
        Timber.d("startTimer");
        mStartTime = startTime;

        // Playback rate is 60 / duration: a 30-second run plays at 2x and a 120-second run at
        // 0.5x. duration must be positive, because 0 makes the rate 1/0.
        float speed = duration/60f;
        Timber.d("speed - "+speed);
        animationPlayer.setPlaybackParameters(new PlaybackParameters(1/speed));

        // An earlier timer stops ticking; its cancel() would also release the shared player.
        if (mCountdownTimer != null) {
            ((Timer) mCountdownTimer).composite.clear();
        }
        // start subscribes the ticks and then starts the video at once; the first tick follows a
        // second later.
        mCountdownTimer = new CustomizationTimer(duration);
        mCountdownTimer.start();

        isRunning = true;
    }

    /**
     * Same arithmetic as the older widget: 2500 ms gives 3.
     */
    public static int getDifferenceSeconds(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();
        // Whole seconds of the difference plus one
        return (int) (diff / 1000 + 1);
    }

    public void showTimerText() {
        // Posts animateTextView to run half a second later on the view's main-thread handler.
        postDelayed(this::animateTextView, 500);
    }


    public boolean isRunning() {
        return isRunning;
    }

    private class CustomizationTimer extends Timer {

        CustomizationTimer(int seconds) {
            super(seconds);
            Timber.d("seconds : %s", seconds);
        }

        @Override
        public void start() {
            super.start();
            playTimerAnimation();
        }

        @Override
        public void onTick(int remainingSeconds) {
            super.onTick(remainingSeconds);

            // The label shows one less than the raw tick, ending at 0. Half-way fires on tick 31
            // whatever the duration, so runs of 30 seconds or less never fire it.
            int value = remainingSeconds - 1;
            if (value >= 0) {
                final String valueString;
                if (remainingSeconds == 31) {
                    if (onHalfWayThere != null) {
                        onHalfWayThere.onHalfWayThere();
                    }
                }

                valueString = String.format("%s", value);
                Timber.d("setText : %s", valueString);
                mCountdownTimerText.setText(valueString);
            }

            // The listener gets the raw tick, running from duration down to 1.
            if (onTickListener != null) {
                onTickListener.onTick(remainingSeconds);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            // Stopping the ticks here also releases the player, which is why startTimer clears the
            // old composite directly.
            animationPlayer.release();
        }

        @Override
        public void onFinish() {
            // Runs after the final tick. The player is not stopped here, and isRunning stays true.
            super.onFinish();
            if (onTimerFinished != null) {
                onTimerFinished.onFinished();
            }
        }
    }

    public interface OnHalfWayThere {
        void onHalfWayThere();
    }

    public interface OnTickListener {
        void onTick(int remainingSeconds);
    }

    public interface OnTimerFinished {
        void onFinished();
    }

    public void stopTimer() {
        releaseTimer();
    }

    /**
     * Both branches release the player, so this ends all video for this widget.
     */
    public void releaseTimer() {
        isRunning = false;
        // Before any startTimer, there is no timer to cancel, but the player is still released.
        if(mCountdownTimer != null) {
            mCountdownTimer.cancel();
        } else {
            animationPlayer.release();
        }
    }

    /**
     * Same counter as the older widget's: it emits count down to 1, one second apart on the main
     * thread, then calls onFinish; errors are dropped.
     */
    private static class Timer {

        private final CompositeDisposable composite = new CompositeDisposable();

        private final int count;

        private Timer(int count) {
            this.count = count;
        }

        public void start() {
            Timber.d("start()");

            composite.add(
                    Flowable.interval(1, TimeUnit.SECONDS)
                            .take(count)
                            .map(v -> count - v)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(v -> onTick(v.intValue()), throwable -> {
                            }, this::onFinish)
            );
        }

        public void cancel() {
            Timber.d("cancel()");
            // Disposes the running subscription only, and the container stays usable.
            composite.clear();
        }

        public void onTick(int remainingSeconds) {
            Timber.d("onTick : %s", remainingSeconds);
        }

        public void onFinish() {
            Timber.d("onFinish");
        }
    }
}
