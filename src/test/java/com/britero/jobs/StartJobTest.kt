/*
 * Checks start-up and the Home bars. With demo off, the app runs on its Dagger graph and lands on
 * Home. Leaving Home changes the content holder's background, and recreating the activity on Home
 * keeps the toolbar and chat button hidden. Backgrounds are compared by the drawable resource id
 * Robolectric records.
 */
package com.britero.jobs

import android.view.View
import com.britero.App
import com.britero.DaggerAppComponent
import com.britero.SetupDriver
import com.britero.ui.setup.HomeScreen
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app starts on its own graph, shows the splash and then Home on its own background. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    @Test
    fun splashLeadsToHome() {
        val d = SetupDriver(demo = false)
        // demo = false leaves App.graph as the generated DaggerAppComponent, which this assertion
        // checks.
        assertTrue(App.graph is DaggerAppComponent)
        assertTrue(d.screen is HomeScreen)
        assertTrue(d.view<View>(R.id.button_start).isShown)
        assertEquals(R.drawable.front_page, background(d))
        // Leaving Home swaps the background of content_holder from front_page to the grey
        // gradient.
        d.tap(R.id.button_start)
        assertEquals(R.drawable.shape_light_grey_gradient, background(d))
        assertTrue(d.errors.isEmpty())
    }

    /** Recreated on Home, the activity sets up Home's bars again: no toolbar, no chat button. */
    @Test
    fun recreatedHomeKeepsItsBars() {
        val d = SetupDriver()
        assertFalse(d.activity.supportActionBar!!.isShowing)
        d.recreate()
        assertTrue(d.screen is HomeScreen)
        assertFalse(d.activity.supportActionBar!!.isShowing)
        assertFalse(d.view<View>(R.id.chatButton).isShown)
    }

    /**
     * createdFromResId is the resource the shadow drawable was loaded from, so a background built
     * in code would not match either id.
     */
    private fun background(d: SetupDriver): Int =
        shadowOf(d.view<View>(R.id.content_holder).background).createdFromResId
}
