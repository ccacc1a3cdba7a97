/*
 * Holds one recognition outcome with RectF boxes; RecognitionResult.create flattens it into
 * arrays.
 */
package com.garnelix.britero.data

import android.graphics.RectF

class RecognitionResultUI(
    val side: Side,
    val type: ImageType,
    val earConfidence: Float,
    val earBoundingBox: RectF,
    val tipDetected: Boolean,
    val tipConfidence: Float?,
    val tipBoundingBox: RectF?
)
