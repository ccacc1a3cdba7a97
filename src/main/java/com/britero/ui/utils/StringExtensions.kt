/*
 * Checks that the whole string matches Android's email address pattern.
 */
package com.britero.ui.utils

import android.util.Patterns

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
