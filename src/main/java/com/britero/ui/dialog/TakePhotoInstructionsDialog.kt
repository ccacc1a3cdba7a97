/*
 * Shows the photo-taking instructions as a non-cancelable dialog built from a popup layout, with
 * the OK button registered through ok and the skip button through cancel. The skip button starts
 * hidden and only appears after a quick run of taps on the dialog's root view. Taps feed a subject
 * whose timing-based count drives the button's visibility. The subscription lives in a bag that is
 * cleared when the view is destroyed.
 */
package com.britero.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.britero.onClick
import com.revols.uefitkit.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class TakePhotoInstructionsDialog : RxDialog() {

    /**
     * Only the timing of emissions matters; the emitted value is ignored.
     */
    private val taps = PublishSubject.create<Int>()

    private val disposeBag = CompositeDisposable()

    companion object {

        fun create() = TakePhotoInstructionsDialog().apply {
            // isCancelable is false, so back presses and outside touches do not close the dialog
            // and it ends only through its buttons.
            arguments = buildArgs(R.layout.popup_take_photo_instructions)
            isCancelable = false
            cancel(R.id.button_skip_selfies)
            ok(R.id.button_ok)
        }
    }

    /**
     * startWith(GONE) hides the skip button as soon as the view exists, and distinctUntilChanged
     * lets only the first change to VISIBLE through. The count keeps rising past 10 without
     * matching the filter again. timeInterval measures the first tap from subscription, so a first
     * tap more than 750 ms after the dialog opens counts as 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ten taps in a row, each within 750ms of the previous one, reveal the skip button;
        // a tap more than 750ms after the previous one starts the count over
        disposeBag.addAll(
            taps.timeInterval()
                .scan(0) { accum, value -> if (value.time(TimeUnit.MILLISECONDS) > 750) 1 else accum + 1 }
                .filter { it == 10 }
                .map { View.VISIBLE }
                .startWith(View.GONE)
                .distinctUntilChanged()
                .subscribe { this@TakePhotoInstructionsDialog.view!!.findViewById<AppCompatButton>(R.id.button_skip_selfies).visibility = it })
        // The whole root view is the tap target, not a particular child.
        view.onClick { taps.onNext(0) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the subscriber reads view!! and must not outlive the view.
        disposeBag.clear()
    }
}
