/*
 * Two photo kinds: a plain ear, or an ear with a tip.
 */
package com.garnelix.britero.data

enum class ImageType {
    Ear,
    Tip
}
