/*
 * Names one event of a feature by its id within that feature.
 */
package com.garnelix.device.centpp.features.base

abstract class CenturionEventHeader(val id: Int, val name: String)
