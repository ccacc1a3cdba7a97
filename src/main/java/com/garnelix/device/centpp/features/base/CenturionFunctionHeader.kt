package com.garnelix.device.centpp.features.base

/**
 * [requestSize] is the request payload size in bytes.
 */
abstract class CenturionFunctionHeader(val id: Int, val name: String, val requestSize: Int = 0)
