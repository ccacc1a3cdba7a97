/*
 * Contract for a step that maps an input Bitmap to a resulting Bitmap.
 */
package com.britero.camera

import android.graphics.Bitmap

interface Transformer {
    fun transform(bitmap: Bitmap) : Bitmap
}
