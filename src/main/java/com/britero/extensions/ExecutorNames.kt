/*
 * Declares one compile-time string constant that callers can use in place of repeating the
 * literal.
 */
package com.britero.extensions

const val kSingleThreadExecutor = "single"
