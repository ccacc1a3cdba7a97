/*
 * Factory helpers for RxDialog. create only sets the layout argument, and show(activity, ...)
 * displays the dialog at once. show(dialog, manager, tag) wraps showing in a Completable that
 * shows the dialog on subscribe and stops audio on top-level BaseScreen fragments. It completes at
 * the first DISMISSED state and dismisses the dialog if it is disposed before then.
 */
package com.britero.ui.dialog

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.britero.ui.setup.BaseScreen
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class Dialog {
    companion object {
        /**
         * Shows the dialog at once and returns it, with no stream that tracks when it is
         * dismissed.
         */
        fun show(activity: AppCompatActivity, @LayoutRes layoutId: Int): RxDialog =
            RxDialog()
                .apply {
                    Timber.d("show on top of %s", activity.javaClass.simpleName)
                    arguments = RxDialog.buildArgs(layoutId)
                    show(activity.supportFragmentManager, "RxDialog")
                }

        fun show(dialog: RxDialog, manager: FragmentManager, tag: String) =
            Completable.fromAction {
                    // Only fragments directly in this manager are checked, and only those that are
                    // BaseScreen have their audio stopped.
                    manager.fragments.forEach {
                        if (it is BaseScreen)
                            it.stopAudio()
                    }
                }
                .andThen(dialog.observeStates())
                .takeWhile { it.state != RxDialog.State.DISMISSED }
                .ignoreElements()
                .subscribeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dialog.show(manager, tag) }
                .doOnDispose { dialog.dismissAllowingStateLoss() }


        /**
         * Nothing is shown here: callers pass the result to show(dialog, manager, tag) or add OK
         * handling first.
         */
        fun create(@LayoutRes layoutId: Int): RxDialog =
            RxDialog().apply {
                arguments = RxDialog.buildArgs(layoutId)
            }
    }
}
