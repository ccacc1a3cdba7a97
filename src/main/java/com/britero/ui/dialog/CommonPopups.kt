/*
 * Builds Completables that show the upload-status and open-settings popups through Dialog.show.
 * Each Completable completes once its popup is dismissed, and disposing it early dismisses the
 * dialog. Each upload factory creates its dialog only at subscription and makes it non-cancelable.
 * The uploaded and failed popups also merge in dismissOnOK, so tapping R.id.ok closes them. The
 * failure popup picks its layout from whether the throwable is a server error. The settings popup
 * instead reacts to the first action the dialog reports.
 */
package com.britero.ui.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.garnelix.britero.data.isServerError
import com.revols.uefitkit.R
import io.reactivex.Completable
import timber.log.Timber

class CommonPopups {
    companion object {

        fun showDataUploadingPopup(manager: FragmentManager) =
            Completable.defer {
                // No OK button is wired here, so this completes only when something else dismisses
                // the dialog or the subscription is disposed.
                Dialog.create(R.layout.popup_data_uploading)
                    .apply { isCancelable = false }
                    .let { Dialog.show(it, manager, "uploading") }
            }

        fun showDataUploadedPopup(manager: FragmentManager) =
            Completable.defer {
                Dialog.create(R.layout.popup_data_uploaded)
                    .ok(R.id.ok)
                    .apply { isCancelable = false }
                    .let { dialog ->
                        Dialog.show(dialog, manager, "uploaded")
                            .mergeWith(dialog.dismissOnOK())
                    }
            }

        fun showDataUploadFailedPopup(manager: FragmentManager, throwable: Throwable) =
            Completable.defer {
                Dialog.create(errorPopup(throwable))
                    .ok(R.id.ok)
                    .apply { isCancelable = false }
                    .let { dialog ->
                        Dialog.show(dialog, manager, "upload_failed")
                            .mergeWith(dialog.dismissOnOK())
                    }
            }

        /**
         * A throwable for which isServerError() is true gets the server layout, and any other
         * throwable gets the network layout.
         */
        private fun errorPopup(throwable: Throwable): Int {
            return if (throwable.isServerError()) R.layout.popup_data_upload_failed_server
            else R.layout.popup_data_upload_failed_network
        }


        /**
         * Not deferred: the dialog is created when this method is called, so every subscription to
         * the returned Completable shares that one instance.
         */
        fun showOpenSettingsPopup(context: Context, fragmentManager: FragmentManager): Completable {
            val dialog = OpenSettingsDialog.create()
            return Dialog.show(dialog, fragmentManager, "open_settings")
                .doOnComplete { Timber.d("open_settings were dismissed") }
                .mergeWith(
                    dialog.observeActions()
                        .doOnNext { Timber.d("open_settings ${it.action} was clicked") }
                        .map { it.action == RxDialog.Action.OK }
                        .take(1)
                        .doOnNext { okClicked ->
                            dialog.dismissAllowingStateLoss()
                            // Settings are opened only for OK; any other action just closes the
                            // popup.
                            if (okClicked) {
                                OpenSettingsDialog.showSettings(context)
                            }
                        }
                        .ignoreElements()
                )
                .doOnComplete { Timber.d("open_settings completed") }
        }
    }
}
