@file:JvmName("VolumeTrackerKt")

package com.britero.audio

// Volume threshold in percent
private const val kSatisfactoryVolumeLevel = 42

/**
 * The comparison is strict, so exactly 0.42 fails. For example, 6/15 = 0.4 fails and 7/15 ≈ 0.467
 * passes.
 */
fun Float.isVolumeLevelSatisfactory(): Boolean {
  return this > kSatisfactoryVolumeLevel / 100f
}
