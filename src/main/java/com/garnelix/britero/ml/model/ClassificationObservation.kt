package com.garnelix.britero.ml.model

/**
 * A single class prediction with its confidence, used as a label.
 */
interface ClassificationObservation : Observation {

    /** Id of the predicted class. */
    val classId: Int
}
