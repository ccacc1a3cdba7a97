/*
 * Starts the app with no driver and no fake devices: providers first, then the activity, then
 * three seconds of main-looper time. It then reads the navigation host's current screen and draws
 * the window's decor view into a PNG.
 */
package com.britero

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.britero.ui.setup.SetupActivity
import com.revols.uefitkit.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: launches SetupActivity with the app's own manifest, resources and
 * assets, lets the splash pass, prints the screen that shows and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        startContentProviders()
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val host = activity.supportFragmentManager.findFragmentById(R.id.setup_nav_host_fragment) as NavHostFragment
        // Falls back to the last child fragment when the host has no primary navigation fragment
        // yet.
        val screen = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.last()
        println("Screen shown: ${screen.javaClass.simpleName}")

        val root = activity.window.decorView
        // Sized to the decor view as laid out; NATIVE graphics mode is what makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The directory comes from the out.dir system property, else target relative to the
        // working directory, and is created if missing.
        val file = File(System.getProperty("out.dir", "target"), "start.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
