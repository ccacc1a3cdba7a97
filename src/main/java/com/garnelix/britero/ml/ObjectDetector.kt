/*
 * Contract for finding objects in a bitmap and returning their observations.
 */
package com.garnelix.britero.ml

import android.graphics.Bitmap
import com.garnelix.britero.ml.model.RecognizedObjectObservation

interface ObjectDetector {

    fun recognize(bitmap: Bitmap): Array<RecognizedObjectObservation>
}
