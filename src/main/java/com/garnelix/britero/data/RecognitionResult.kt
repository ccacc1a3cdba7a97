/*
 * Turns a recognition result that uses an ImageType enum and RectF boxes into a flat form: a
 * string type label and boxes stored as nested float arrays. fromRecognitionResultUI only unpacks
 * a RecognitionResultUI and passes its fields to create, so both ways of building give the same
 * shape.
 */
package com.garnelix.britero.data

import android.graphics.RectF

class RecognitionResult(
    val side: Side,
    val type: String,
    val earConfidence: Float,
    val earBoundingBox: Array<FloatArray>,
    val tipDetected: Boolean,
    val tipConfidence: Float?,
    val tipBoundingBox: Array<FloatArray>?
) {
    companion object {
        const val TYPE_EAR = "PlainEar"
        const val TYPE_TIP = "EarWithTip"

        /**
         * The label is a prefix plus the index. For example, Ear with index 2 gives "PlainEar2".
         * Any type other than Ear gets the EarWithTip prefix.
         */
        fun create(
            index: Int,
            side: Side,
            type: ImageType,
            earConfidence: Float,
            earBoundingBox: RectF,
            tipDetected: Boolean,
            tipConfidence: Float?,
            tipBoundingBox: RectF?
        ): RecognitionResult {
            // Each box is stored as [[left, top], [width, height]]. For example, RectF(10, 20, 50,
            // 80) becomes [[10, 20], [40, 60]].
            return RecognitionResult(
                side = side,
                type = if (type == ImageType.Ear) "$TYPE_EAR$index" else "$TYPE_TIP$index",
                earConfidence = earConfidence,
                earBoundingBox = arrayOf(
                    floatArrayOf(earBoundingBox.left, earBoundingBox.top),
                    floatArrayOf(earBoundingBox.width(), earBoundingBox.height())
                ),
                tipDetected = tipDetected,
                tipConfidence = tipConfidence,
                tipBoundingBox = tipBoundingBox?.let {
                    // A null tip box stays null; only a present box is converted.
                    arrayOf(
                        floatArrayOf(it.left, it.top),
                        floatArrayOf(it.width(), it.height())
                    )
                }
            )
        }

        fun fromRecognitionResultUI(index: Int, recognitionResultUI: RecognitionResultUI): RecognitionResult {
            return create(
                index,
                recognitionResultUI.side,
                recognitionResultUI.type,
                recognitionResultUI.earConfidence,
                recognitionResultUI.earBoundingBox,
                recognitionResultUI.tipDetected,
                recognitionResultUI.tipConfidence,
                recognitionResultUI.tipBoundingBox
            )
        }
    }
}
