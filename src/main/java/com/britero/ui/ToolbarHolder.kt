/*
 * Lets an implementor reapply a different Configuration to its toolbar when asked.
 */
package com.britero.ui

interface ToolbarHolder {
    fun reconfigurateToolbar(configuration: Configuration)
}
