/*
 * Pairs the side a photo is for with its image kind.
 */
package com.garnelix.britero.data

data class PhotoConfig(val side: Side, val type: ImageType)
