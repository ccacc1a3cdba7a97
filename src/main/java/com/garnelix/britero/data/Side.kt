/*
 * The left or right side that photos and recognition results are tagged with.
 */
package com.garnelix.britero.data

enum class Side {
    Left,
    Right;
}
