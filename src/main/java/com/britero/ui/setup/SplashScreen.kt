/*
 * Shows the splash layout for two seconds, then navigates onward. The timer runs only while the
 * screen is resumed.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.britero.ui.NoIconsToolbarConfigurator
import com.revols.uefitkit.R

class SplashScreen : BaseScreen(), NoIconsToolbarConfigurator {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds.
     */
    private val delay = 2000L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onResume() {
        super.onResume()

        // A new delay is posted on every resume, so coming back to the screen restarts the full
        // two-second wait.
        mainHandler.postDelayed({
            Navigation.findNavController(view!!).navigate(R.id.action_continue_on_splash)
        }, delay)
    }

    override fun onPause() {
        super.onPause()

        // Clears every pending callback on this handler, so navigation cannot fire while the
        // screen is paused.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
