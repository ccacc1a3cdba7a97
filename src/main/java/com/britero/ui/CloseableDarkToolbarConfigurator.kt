/*
 * Mixing this in gives a toolbar that has only the white back arrow.
 */
package com.britero.ui

interface CloseableDarkToolbarConfigurator : ToolbarConfigurator {
    override fun configuration(): CloseLightIconConfiguration = CloseLightIconConfiguration()
}
