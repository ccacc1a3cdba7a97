/*
 * Bundles the ear bitmap and the full bitmap with their recognition result.
 */
package com.garnelix.britero.data

import android.graphics.Bitmap

data class RecognizedPhoto(
    val earPhoto: Bitmap,
    val fullPhoto: Bitmap,
    val recognitionResult: RecognitionResultUI
)
