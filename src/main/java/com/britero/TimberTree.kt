/*
 * Sends every Timber log call to Crashlytics as a formatted log line, and records any attached
 * throwable as a non-fatal exception. This tree writes nothing to Logcat.
 */
package com.britero

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class TimberTree : Timber.Tree() {

    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        crashlytics.log(format(priority, tag, message))
        if (t != null) {
            crashlytics.recordException(t)
        }
    }

    private fun format(priority: Int, tag: String?, message: String): String {
        // Example: priority WARN, tag "Net" and message "slow" give "[WARN] [Net] slow", while a
        // null tag gives "[WARN] slow".
        return prefixForPriority(priority) + if (tag != null) "[${tag}] $message" else message
    }

    /**
     * A priority outside the six Log constants keeps its number, so 9 gives "[UNKNOWN(9)] ".
     */
    private fun prefixForPriority(priority: Int) = when (priority) {
        Log.VERBOSE -> "[VERBOSE] "
        Log.DEBUG -> "[DEBUG] "
        Log.INFO -> "[INFO] "
        Log.WARN -> "[WARN] "
        Log.ERROR -> "[ERROR] "
        Log.ASSERT -> "[ASSERT] "
        else -> "[UNKNOWN($priority)] "
    }
}
