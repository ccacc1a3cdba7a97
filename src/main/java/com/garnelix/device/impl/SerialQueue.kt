/*
 * enqueue hands back a SingleSubject fed by the operation, while the operation itself waits its
 * turn on a subject that one concatMapCompletable subscription drains in order.
 */
package com.garnelix.device.impl

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject

/**
 * Runs queued operations one at a time, in order: GATT takes one operation at a time, and two CPL
 * messages must not interleave their chunks. Disposing the returned Single does not cancel a
 * queued operation, so each must end on its own (by a timeout at least).
 */
internal class SerialQueue {
    private val operations = PublishSubject.create<Completable>().toSerialized()

    init {
        // onErrorComplete keeps one failure from ending the chain and stalling every later
        // operation; the caller still gets the error through doOnError.
        operations.concatMapCompletable { it.onErrorComplete() }.subscribe()
    }

    fun <T : Any> enqueue(operation: Single<T>): Single<T> = Single.defer {
        val result = SingleSubject.create<T>()
        operations.onNext(operation.doOnSuccess(result::onSuccess).doOnError(result::onError).ignoreElement())
        result
    }
}
