/*
 * Runs action on the referent if it is still alive; otherwise it returns an already completed
 * Completable.
 */
package com.garnelix.britero.device.watchdog

import io.reactivex.Completable
import java.lang.ref.WeakReference

fun <T> WeakReference<T>.with(action: (T) -> Completable): Completable {
    return get()?.let { action(it) } ?: Completable.complete()
}
