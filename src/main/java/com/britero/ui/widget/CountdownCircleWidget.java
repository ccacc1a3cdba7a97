/*
 * Draws a one-minute countdown as a circular image revealed slice by slice, with a number beside
 * it. The nested Timer emits the remaining seconds once a second on the main thread.
 * CustomizationTimer turns each tick into label text and a masked copy of the layout's bitmap, and
 * calls the half-way and finished listeners at fixed points. startTimer always runs 60 seconds.
 * restartTimer runs only what is left, measured from the saved start time, or from now if none was
 * saved.
 */
package com.britero.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.revols.uefitkit.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CountdownCircleWidget extends LinearLayout {

    /**
     * Both listeners are optional, and every call site checks them for null. They run on the main
     * thread, because ticks are observed there.
     */
    private OnHalfWayThere onHalfWayThere;
    private OnTimerFinished onTimerFinished;

    public void setOnHalfWayThere(OnHalfWayThere onHalfWayThere) {
        this.onHalfWayThere = onHalfWayThere;
    }

    public void setOnTimerFinished(OnTimerFinished onTimerFinished) {
        this.onTimerFinished = onTimerFinished;
    }

    protected ImageView mCountdownFillImage;
    protected TextView mCountdownTimerText;
    /**
     * Taken once from the layout's image in init and used unchanged as the source for every masked
     * frame.
     */
    private Bitmap mCountdownBitmap;
    private Date mStartTime;
    /**
     * At most one run is held; each start or restart cancels the previous one before replacing it.
     */
    private CustomizationTimer mCountdownTimer;

    public CountdownCircleWidget(Context context) {
        super(context);
        init(context);
    }

    public CountdownCircleWidget(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountdownCircleWidget(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.widget_countdown_circle, this, true);

        mCountdownFillImage = inflatedView.findViewById(R.id.countdown_image);
        mCountdownTimerText = inflatedView.findViewById(R.id.countdown_timer_text);

        // Skipped in the layout editor. Outside it, the layout's image must be a BitmapDrawable or
        // the cast fails.
        if (!isInEditMode()) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mCountdownFillImage.getDrawable();
            mCountdownBitmap = bitmapDrawable.getBitmap();
        }
    }

    public void startTimer(Date startTime) {
        Timber.d("startTimer");
        mStartTime = startTime;

        // Always a full 60-second run. startTime is only kept so restartTimer can work out how
        // much is left. A timer still running is stopped first.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mCountdownTimer = new CustomizationTimer(60);
        mCountdownTimer.start();
    }

    public void restartTimer() {
        Timber.d("restartTimer");
        Date current = new Date(System.currentTimeMillis());
        if (mStartTime == null) {
            mStartTime = current;
        }
        // Example: a start 10.5 s ago gives 10500 ms, so 11 seconds and a 49-second run. With no
        // saved start the difference is 0 ms, giving 1 and a 59-second run.
        int seconds = getDifferenceSeconds(current, mStartTime);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }

        if (seconds < 60) {
            mCountdownTimer = new CustomizationTimer(60 - seconds);
            mCountdownTimer.start();
        } else {
            // Already over: shown as a finished run ends.
            final String valueString = String.format("%s", 0);
            Timber.d("restartTimer : setTex()%s", valueString);
            mCountdownTimerText.setText(valueString);
            mCountdownFillImage.setImageResource(R.drawable.countdown_0_glowno);
            if (onTimerFinished != null) {
                onTimerFinished.onFinished();
            }
        }
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 2 and -500 ms gives 1.
     */
    public static int getDifferenceSeconds(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();
        // Whole seconds of the difference plus one
        return (int) (diff / 1000 + 1);
    }

    /**
     * Needs a prior startTimer or restartTimer, because the timer is dereferenced without a null
     * check. The last frame and number stay on screen, and time keeps counting against the saved
     * start.
     */
    public void pauseTimer() {
        mCountdownTimer.cancel();
    }


    /**
     * Returns a new bitmap where pixels inside the pie keep their colour and those outside become
     * transparent. The mask int is white (all bits set) inside the pie and zero outside, and
     * ANDing it with the image int keeps or clears each pixel. Anti-aliased edge pixels keep only
     * the bits of their partial mask value.
     */
    public static Bitmap applyPieMask(Bitmap img, float startAngle, float sweepAngle) {
        //Create mask with white pie over transparent
        Bitmap result;

        int w = img.getWidth();
        int h = img.getHeight();

        Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);

        maskCanvas.drawColor(Color.TRANSPARENT);

        Paint piePainter = new Paint();
        piePainter.setColor(Color.WHITE);
        piePainter.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, w, h);
        boolean useCenter = true;

        // A negative sweep runs counterclockwise from startAngle.
        maskCanvas.drawArc(rectF, startAngle, sweepAngle, useCenter, piePainter);

        //Apply as mask
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int pixelCount = w * h;
        int[] maskPixels = new int[pixelCount];
        int[] imagePixels = new int[pixelCount];
        int[] resultPixels = new int[pixelCount];

        maskBitmap.getPixels(maskPixels, 0, w, 0, 0, w, h);
        img.getPixels(imagePixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < maskPixels.length; ++i) {
            resultPixels[i] = maskPixels[i] & imagePixels[i];
        }

        result.setPixels(resultPixels, 0, w, 0, 0, w, h);

        return result;
    }

    /**
     * Gives a negative sweep whose size grows as the seconds fall: 60 gives -6, 21 gives -240, 1
     * gives -360 and 0 gives -366.
     */
    private int angle(int seconds) {
        return -(360 - (seconds - 1) * 6);
    }

    private int startAngle() {
        // On an Android canvas angles grow clockwise from three o'clock, so -90 is twelve o'clock.
        return -90;
    }

    private class CustomizationTimer extends Timer {

        CustomizationTimer(int seconds) {
            super(seconds);
            Timber.d("seconds : %s", seconds);
        }

        @Override
        public void onTick(int remainingSeconds) {
            super.onTick(remainingSeconds);

            // Ticks arrive as count down to 1, so the label runs from count-1 to 0. The half-way
            // call fires on the tick that shows 30.
            int value = remainingSeconds - 1;

            if (value >= 0) {
                final String valueString;
                if (remainingSeconds == 31) {
                    if(onHalfWayThere != null){
                        onHalfWayThere.onHalfWayThere();
                    }
                }
                valueString = String.format("%s", value);
                Timber.d("setText : %s", valueString);
                mCountdownTimerText.setText(valueString);
            }

            int angle;
            // Above 20 seconds the sweep uses the raw tick, and from 20 down it uses the shown
            // value. So 21 gives -240, while 20 gives angle(19), which is -252.
            if (remainingSeconds > 20) {
                angle = angle(remainingSeconds);
            } else {
                angle = angle(value);
            }
            int sAngle = startAngle();
            Timber.v("applyPieMask : %s -> %s", sAngle, angle);
            mCountdownFillImage.setImageBitmap(applyPieMask(mCountdownBitmap, sAngle, angle));
            // Only the first tick of a full 60-second run brings the image to the front; shorter
            // restarted runs never reach this value.
            if (remainingSeconds == 60) {
                mCountdownFillImage.bringToFront();
            }
        }

        /**
         * Runs when the interval completes after the last tick (label 0). A cancelled run never
         * gets here.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (onTimerFinished != null) {
                onTimerFinished.onFinished();
            }
        }
    }

    public interface OnHalfWayThere {
        void onHalfWayThere();
    }

    public interface OnTimerFinished {
        void onFinished();
    }

    /**
     * Emits count, count-1 … 1, one second apart, with the first a second after start, then calls
     * onFinish.
     */
    private static class Timer {

        private final CompositeDisposable composite = new CompositeDisposable();

        private final int count;

        private Timer(int count) {
            this.count = count;
        }

        public void start() {
            Timber.d("start()");

            // interval runs on RxJava's computation scheduler, so observeOn moves the ticks to the
            // main thread where views may be touched. The empty error handler swallows errors, and
            // after one neither onTick nor onFinish is called again.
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
            // clear disposes the running subscription but leaves the container open for a later
            // start.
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
