/*
 * Toolbar settings: optional back and support icon resources and a dark flag, which default to
 * absent and false.
 */
package com.britero.ui

open class Configuration(
        val backIconRes: Int? = null,
        val supportIconRes: Int? = null,
        val dark: Boolean = false
)
