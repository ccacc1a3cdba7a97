package com.garnelix.britero.ml.model

/** Represents generic observation of some object. */
interface Observation {

    /** Confidence in the result. */
    val confidence: Float
}
