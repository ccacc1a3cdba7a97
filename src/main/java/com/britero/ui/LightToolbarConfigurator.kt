/*
 * Pairs this configurator with DarkIconsConfiguration, which uses black icons and sets the dark
 * flag.
 */
package com.britero.ui

interface LightToolbarConfigurator : ToolbarConfigurator {
    override fun configuration(): DarkIconsConfiguration = DarkIconsConfiguration()
}
