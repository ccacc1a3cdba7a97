/*
 * Holds one detection's bounding box, overall confidence and class labels; it is internal, so only
 * this module constructs it.
 */
package com.garnelix.britero.ml.yolo

import android.graphics.RectF
import com.garnelix.britero.ml.model.ClassificationObservation
import com.garnelix.britero.ml.model.RecognizedObjectObservation

internal class YoloRecognizedObjectObservation(
    override val labels: Array<ClassificationObservation>,
    override val boundingBox: RectF,
    override val confidence: Float
) : RecognizedObjectObservation
