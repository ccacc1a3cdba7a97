/*
 * Contract for recording app analytics: current screen, named events with Bundle arguments, and
 * volume changes.
 */
package com.garnelix.britero.analytics

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

interface Analytics {
    fun setCurrentScreen(activity: Activity, screen: Fragment)
    fun logEvent(event: String, args: Bundle)
    fun logVolumeEvent(volume: Float)
}
