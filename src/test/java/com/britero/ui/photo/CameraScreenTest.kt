/*
 * Checks the firstTipOrNull extension from CameraScreen. Given an array mixing an ear with both
 * tips, it must return the tip observation of the side asked for. Each observation is a YOLO
 * result holding one classification at confidence 0.9 and an empty box.
 */
package com.britero.ui.photo

import android.graphics.RectF
import com.garnelix.britero.data.Side
import com.garnelix.britero.ml.model.RecognizedObjectObservation
import com.garnelix.britero.ml.yolo.YoloClassificationObservation
import com.garnelix.britero.ml.yolo.YoloRecognizedObjectObservation
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {

    private fun observation(classId: Int): RecognizedObjectObservation =
        YoloRecognizedObjectObservation(arrayOf(YoloClassificationObservation(classId, 0.9f)), RectF(), 0.9f)

    @Test
    fun firstTipOrNullPicksTheTipOfTheGivenSide() {
        val rightTip = observation(kRightTipClassId)
        val leftTip = observation(kLeftTipClassId)
        val observations = arrayOf(observation(kRightEarClassId), rightTip, leftTip)

        // with(CameraScreen()) brings the member extension into scope. assertSame requires the
        // very same object back, not an equal one.
        with(CameraScreen()) {
            assertSame(rightTip, observations.firstTipOrNull(Side.Right))
            assertSame(leftTip, observations.firstTipOrNull(Side.Left))
        }
    }
}
