/*
 * Implementors return a toolbar Configuration, and each subinterface here fixes one choice.
 */
package com.britero.ui

interface ToolbarConfigurator {
    fun configuration(): Configuration
}
