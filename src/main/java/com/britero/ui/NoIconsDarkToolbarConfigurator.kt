/*
 * Supplies an icon-free configuration with the dark flag set to true.
 */
package com.britero.ui

interface NoIconsDarkToolbarConfigurator : ToolbarConfigurator {
    override fun configuration(): NoIconsConfiguration = NoIconsConfiguration(dark = true)
}
