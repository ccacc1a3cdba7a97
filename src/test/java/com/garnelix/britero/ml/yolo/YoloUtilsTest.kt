/*
 * Checks the RectF iou infix and nonMaxSuppression, which keeps boxes in order of falling
 * confidence up to a limit and drops any box that overlaps a kept box by more than the threshold.
 */
package com.garnelix.britero.ml.yolo

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YoloUtilsTest {

    private fun box(left: Float, confidence: Float) =
        YoloRecognizedObjectObservation(emptyArray(), RectF(left, 0f, left + 1f, 1f), confidence)

    @Test
    fun iouOfOverlappingAndEmptyBoxes() {
        // An overlap of 0.5 over a union of 1.5 gives one third.
        assertEquals(1f / 3f, RectF(0f, 0f, 1f, 1f) iou RectF(0.5f, 0f, 1.5f, 1f), 1e-6f)
        assertEquals(0f, RectF(0f, 0f, 1f, 1f) iou RectF(2f, 0f, 3f, 1f), 0f)
        assertEquals(0f, RectF(0f, 0f, 0f, 1f) iou RectF(0f, 0f, 1f, 1f), 0f)
    }

    @Test
    fun nonMaxSuppressionKeepsTheMostConfidentOfOverlappingBoxes() {
        val weak = box(0.1f, 0.2f)
        val strong = box(0f, 0.9f)
        val apart = box(5f, 0.5f)
        // weak overlaps strong by 0.9 over a union of 1.1, an IoU of about 0.82, so weak is
        // dropped; apart overlaps neither box.
        assertEquals(listOf(strong, apart), listOf(weak, strong, apart).nonMaxSuppression(10, 0.5f))
        // The limit stops after the most confident boxes.
        assertEquals(listOf(strong), listOf(weak, strong, apart).nonMaxSuppression(1, 0.5f))
        // An IoU equal to the threshold is kept.
        val third = box(0.5f, 0.1f)
        assertEquals(listOf(strong, third), listOf(strong, third).nonMaxSuppression(10, 1f / 3f))
    }
}
