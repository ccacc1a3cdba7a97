/*
 * Exposes an AudioManager stream constant, which the media and ring mixins each fix.
 */
package com.britero.ui

interface StreamVolumeHolder {
    val stream: Int
}
