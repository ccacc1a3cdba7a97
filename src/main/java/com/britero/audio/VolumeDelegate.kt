/*
 * Checks whether an audio stream's volume is above the satisfactory threshold, and if it is not,
 * shows a dialog that cannot be cancelled. While that dialog is open, its OK button is enabled
 * only as long as the volume stays high enough. checkVolume takes one reading from VolumeTracker.
 * A good reading completes at once; a low one returns the dialog's Completable instead.
 */
package com.britero.audio

import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.britero.ui.dialog.Dialog
import com.revols.uefitkit.R

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class VolumeDelegate(private val volumeTracker: VolumeTracker) {

  fun checkVolume(fragment: Fragment, stream: Int): Completable {
    // take(1) keeps only the first reading, which is the current volume emitted through startWith,
    // so the check does not wait for a change.
    return volumeTracker.observeVolumePercentages(stream)
            .map { it.isVolumeLevelSatisfactory() }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())  // Dialog can be shown only on the main thread
            .flatMapCompletable { satisfactory ->
              if (!satisfactory) {
                // fragmentManager is null when the fragment is not attached, and !! then throws.
                showLowLevelDialog(fragment.fragmentManager!!, stream)
              } else {
                Completable.complete()
              }
            }
  }

  private fun showLowLevelDialog(fragmentManager: FragmentManager, stream: Int): Completable {
    // Holds the live volume subscription made once the dialog view exists, so doFinally can
    // dispose it; it stays null if the view was never created.
    var disposable : Disposable? = null

    val dialog = Dialog.create(R.layout.popup_low_volume)
            .ok(R.id.button_ok)
            .also { it.isCancelable = false }
            .also {
              it.onViewCreatedListener { view ->
                val okButton = view.findViewById<Button>(R.id.button_ok)
                disposable = volumeTracker.observeVolumePercentages(stream)
                        .map { it.isVolumeLevelSatisfactory() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { okButton.isEnabled = it }
              }
            }

    // mergeWith completes only after both the show and the dismissOnOK Completables complete;
    // doFinally then stops the volume subscription on completion, error or disposal.
    return Dialog.show(dialog, fragmentManager, "low_level")
            .mergeWith(dialog.dismissOnOK())
            .doFinally { disposable?.dispose() }
  }
}
