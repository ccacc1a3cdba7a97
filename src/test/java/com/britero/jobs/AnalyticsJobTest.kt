/*
 * Checks one screen change from end to end. A Timber tree catches the navigation log line, the
 * test taps Start on Home, and then it asserts the line's screens and session id. Finally it polls
 * the Crashlytics user-log files for the same line.
 */
package com.britero.jobs

import com.britero.SetupDriver
import com.google.firebase.FirebaseApp
import com.revols.uefitkit.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

/**
 * Screen changes reach analytics (seen through the log line FKFirebaseAnalytics writes
 * before handing the event to Firebase), and App's TimberTree forwards log lines to Crashlytics'
 * log of the open session.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest {

    @Test
    fun screenChangesAreLoggedAndForwarded() {
        val events = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // Only navigation lines are kept, so events.last() is the most recent screen
                // change.
                if (message.startsWith("logEvent navigation")) events += message
            }
        }
        Timber.plant(tree)
        try {
            val d = SetupDriver()
            d.tap(R.id.button_start)
            // last() throws if no navigation line was logged, which fails the test before the
            // asserts.
            val event = events.last()
            assertTrue(event, event.contains("previous=HomeScreen") && event.contains("current=WhatsYourEmailScreen"))
            assertTrue(event, event.contains("session_id="))

            // Crashlytics writes its user log on its own thread, under the files of the context its
            // FirebaseApp holds (an earlier test's, when one ran before in this JVM).
            val files = FirebaseApp.getInstance().applicationContext.filesDir
            // The forwarded line is expected as the message with a [VERBOSE] prefix.
            val forwarded = "[VERBOSE] $event"
            fun logged() = files.walkTopDown().any { it.name == "userlog" && String(it.readBytes()).contains(forwarded) }
            // Up to 50 polls 100 ms apart, about five seconds of real time, because the writing
            // thread does not run on the test clock.
            repeat(50) { if (!logged()) Thread.sleep(100) }
            assertTrue(logged())
        } finally {
            // Uprooted even on failure, so later tests in this JVM do not log into this list.
            Timber.uproot(tree)
        }
    }
}
