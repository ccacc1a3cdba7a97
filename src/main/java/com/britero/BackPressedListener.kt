/*
 * A one-method callback for back presses that returns a Boolean to its caller.
 */
package com.britero

interface BackPressedListener {
    fun onBackPressed(): Boolean
}
