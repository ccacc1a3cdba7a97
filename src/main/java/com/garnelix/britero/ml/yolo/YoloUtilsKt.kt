@file:JvmName("YoloUtilsKt")

package com.garnelix.britero.ml.yolo

import android.graphics.RectF
import com.garnelix.britero.ml.model.RecognizedObjectObservation

// Filter outputs using NMS
fun <T : RecognizedObjectObservation> List<T>.nonMaxSuppression(limit: Int, threshold: Float): List<T> {
  // Positions into the input, ordered by descending confidence. The sort is stable, so tied scores
  // keep their input order.
  val sorted = indices.sortedWith { a, b -> compareValues(-get(a).confidence, -get(b).confidence) }
  val selected = mutableListOf<T>()
  // Indexed by sorted position, not by input index.
  val active = BooleanArray(size) { true }
  var numActive = active.count { it }
  // Loops through active elements in descending order of confidence
  loop@ for (i in 0 until size) {
    if (active[i]) {
      val boxA = get(sorted[i])
      selected.add(boxA)
      if (selected.count() >= limit) break
      for (j in i + 1 until size) {
        if (active[j]) {
          val boxB = get(sorted[j])
          val iou = boxA.boundingBox iou boxB.boundingBox
          // The comparison is strict, so a pair whose IoU equals the threshold is kept.
          if (iou > threshold) {
            active[j] = false
            if (--numActive <= 0) break@loop
          }
        }
      }
    }
  }
  return selected
}

// Correct bounding box coordinates for images of different aspect ratios
@Suppress("unused")
fun List<RecognizedObjectObservation>.fixAspect(aspect: Float): List<RecognizedObjectObservation> {
  // Relative aspect ratio
  val scaleY: Float
  val scaleX: Float
  val addY: Float
  val addX: Float
  if (1f < aspect) {
    scaleX = 1f
    scaleY = aspect
    addX = 0f
    // Example: with aspect 2, addY is 0.25 and scaleY is 2, so y = 0.25 maps to 0 and y = 0.75
    // maps to 1.
    addY = (1f - 1f / aspect) / 2
  } else {
    scaleX = 1f / aspect
    scaleY = 1f
    addX = (1f - aspect) / 2
    addY = 0f
  }
  // Transform observation
  val fn = { rect: RectF -> RectF((rect.left - addX) * scaleX, (rect.top-addY)*scaleY, (rect.right-addX)*scaleX, (rect.bottom-addY)*scaleY ) }
  // Returns new observations and leaves the input list unchanged.
  return map { YoloRecognizedObjectObservation(it.labels, fn(it.boundingBox), it.confidence)}
}

// Compute intersection over union of two bounding boxes
infix fun RectF.iou(other: RectF) : Float {
  // Areas
  val a = this.width() * this.height()
  // A box with zero or negative area yields 0, which also avoids dividing by zero.
  if (a <= 0.0f) return 0.0f
  val b = other.width() * other.height()
  if (b <= 0.0f) return 0.0f
  // Intersection
  val left = maxOf(this.left, other.left)
  val top = maxOf(this.top, other.top)
  val right = minOf(this.right, other.right)
  val bottom = minOf(this.bottom, other.bottom)
  // Disjoint boxes clamp to 0. Two unit squares offset by half a width give 0.5 / 1.5 = 1/3.
  val int = maxOf(right - left, 0f) * maxOf(bottom - top, 0f)
  // Result
  return int / (a + b - int)
}
