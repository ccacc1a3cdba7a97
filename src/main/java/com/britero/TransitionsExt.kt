/*
 * Two helpers attach listeners to a framework Transition. The log helper writes a debug line,
 * prefixed by the tag, for each of the five lifecycle events. The onAnimationEnd helper runs an
 * action when the transition ends. Neither helper removes its listener, so calling either one
 * twice on the same transition doubles its effect.
 */
package com.britero

import android.transition.Transition
import timber.log.Timber

/**
 * The default tag is empty, so each line then starts with a space.
 */
fun Transition.log(tag: String = "") {
    this.addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            Timber.d("$tag onTransitionEnd, transition:$transition")
        }

        override fun onTransitionResume(transition: Transition) {
            Timber.d("$tag onTransitionResume, transition:$transition")
        }

        override fun onTransitionPause(transition: Transition) {
            Timber.d("$tag onTransitionPause, transition:$transition")
        }

        override fun onTransitionCancel(transition: Transition) {
            Timber.d("$tag onTransitionCancel, transition:$transition")
        }

        override fun onTransitionStart(transition: Transition) {
            Timber.d("$tag onTransitionStart, transition:$transition")
        }
    })
}

inline fun Transition.onAnimationEnd(crossinline action: () -> Unit) {
    addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            // Inside the object expression, this is the listener rather than the Transition, so
            // the log shows the listener.
            Timber.d("onAnimationEnd, animation:$this")
            action()
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        // This callback only logs; action runs only from onTransitionEnd.
        override fun onTransitionCancel(transition: Transition) {
            Timber.d("onTransitionCancel, animation:$this")
        }

        override fun onTransitionStart(transition: Transition) {
        }

    })
}
