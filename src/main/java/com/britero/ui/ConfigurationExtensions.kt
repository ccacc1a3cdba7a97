/*
 * True only when neither the back icon nor the support icon resource is set.
 */
package com.britero.ui

fun Configuration.noIcons() = backIconRes == null && supportIconRes == null
