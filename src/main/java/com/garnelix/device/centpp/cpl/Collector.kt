/*
 * Mutable holder for the fragments of one message and whether it is complete.
 */
package com.garnelix.device.centpp.cpl

internal data class Collector<T>(var collected: Boolean = false, var packets: MutableSet<T> = mutableSetOf())
