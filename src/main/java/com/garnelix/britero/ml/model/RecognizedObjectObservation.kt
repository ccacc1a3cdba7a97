/*
 * A located detection that also carries an array of class predictions.
 */
package com.garnelix.britero.ml.model

interface RecognizedObjectObservation : DetectedObjectObservation {

    val labels: Array<ClassificationObservation>
}
