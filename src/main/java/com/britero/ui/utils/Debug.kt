/*
 * Declares strictMode as a top-level function whose body does nothing.
 */
package com.britero.ui.utils

fun strictMode() {
}
