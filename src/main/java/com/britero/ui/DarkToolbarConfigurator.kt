/*
 * Pairs this configurator with LightIconsConfiguration, whose white icons keep the dark flag
 * false.
 */
package com.britero.ui

interface DarkToolbarConfigurator : ToolbarConfigurator {
    override fun configuration(): LightIconsConfiguration = LightIconsConfiguration()
}
