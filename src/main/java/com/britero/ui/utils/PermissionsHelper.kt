/*
 * Requests runtime permissions through RxPermissions and turns its single combined yes/no answer
 * into a Completable, so a denial becomes an error that the caller's chain can handle.
 */
package com.britero.ui.utils

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable

/**
 * A new RxPermissions is made for every request, and nothing is kept between calls.
 */
object PermissionsHelper {

    /**
     * Asks for every permission not yet granted. Completes when all are granted, otherwise fails
     * with a PermissionException naming the denied ones.
     */
    fun requestOrFail(activity: FragmentActivity, vararg permissions: String): Completable =
        RxPermissions(activity).request(*permissions)
            .firstOrError()
            .flatMapCompletable { granted ->
                if (granted) Completable.complete()
                else Completable.error(PermissionException(activity, *permissions))
            }
}
