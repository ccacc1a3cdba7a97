package com.britero.jobs

import com.britero.App
import com.britero.DaggerAppComponent
import com.britero.SetupDriver
import com.britero.ui.setup.HomeScreen
import com.revols.uefitkit.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the app starts on its own graph, shows the splash and then Home. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    @Test
    fun splashLeadsToHome() {
        val d = SetupDriver(demo = false)
        assertTrue(App.graph is DaggerAppComponent)
        assertTrue(d.screen is HomeScreen)
        assertTrue(d.view<android.view.View>(R.id.button_start).isShown)
        assertTrue(d.errors.isEmpty())
    }
}
