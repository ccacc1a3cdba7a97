/*
 * Supplies an icon-free configuration with the dark flag set to false.
 */
package com.britero.ui

interface NoIconsToolbarConfigurator : ToolbarConfigurator {
    override fun configuration(): NoIconsConfiguration = NoIconsConfiguration(dark = false)
}
