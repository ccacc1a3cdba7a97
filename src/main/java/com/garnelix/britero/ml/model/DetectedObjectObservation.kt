package com.garnelix.britero.ml.model

import android.graphics.RectF

/**
 * An observation that also has a location on the image.
 */
interface DetectedObjectObservation : Observation {

    /** Location of the object on the image. */
    val boundingBox: RectF
}
