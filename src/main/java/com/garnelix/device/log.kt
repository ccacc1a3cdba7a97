/*
 * Sends debug and error messages to Timber's d and e.
 */
package com.garnelix.device

import timber.log.Timber

/**
 * The device library's logger, backed by Timber.
 */
object log {
    fun debug(message: String) = Timber.d(message)

    fun error(message: String) = Timber.e(message)
}
