/*
 * Names the left and right side of a two-sided device.
 */
package com.garnelix.device.centpp

enum class Side {
    Left,
    Right
}
