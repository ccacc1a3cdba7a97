/*
 * Immutable snapshot of one stored session for upload: customer and order fields, both tips' data,
 * and per-config photo files and recognition results.
 */
package com.garnelix.britero.data

import java.io.File

data class UserData(
    val sessionId: String,
    val customerId: String,
    val customerFirstName: String,
    val customerLastName: String?,
    val orderNumber: String,
    val giftOrder: Boolean,
    val customerEmail: String?,
    val leftTipData: TipData,
    val rightTipData: TipData,
    val photos: Map<PhotoConfig, List<File>>,
    val fullPhotos: Map<PhotoConfig, List<File>>,
    val recognitionResults: Map<PhotoConfig, List<RecognitionResult>>
)
