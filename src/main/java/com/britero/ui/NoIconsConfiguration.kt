/*
 * Both icon resources are absent, and only the dark flag is chosen, defaulting to false.
 */
package com.britero.ui

class NoIconsConfiguration(dark: Boolean = false) : Configuration(dark = dark)
