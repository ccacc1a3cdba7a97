/*
 * Pairs a class id with its confidence; internal, so only this module can create it.
 */
package com.garnelix.britero.ml.yolo

import com.garnelix.britero.ml.model.ClassificationObservation

internal class YoloClassificationObservation(
    override val classId: Int,
    override val confidence: Float
) : ClassificationObservation
