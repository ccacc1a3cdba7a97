package com.garnelix.britero.ml.yolo

import android.graphics.RectF
import com.garnelix.britero.ml.model.ClassificationObservation
import com.garnelix.britero.ml.model.RecognizedObjectObservation
import kotlin.math.exp

class YoloUtils {
  companion object {
    private fun sigmoid(value: Float): Float {
      return (1 / (1f + exp(-value)))
    }

    /**
     * Normalizes the array in place and returns the same instance. Subtracting the max first keeps
     * exp from overflowing, and an empty array comes back unchanged.
     */
    private fun softmax(a: Array<Float>): Array<Float> {
      if (a.isEmpty()) return a
      val max = a.max()
      var sum = 0.0f
      for (i in a.indices) a[i] = exp(a[i] - max).also { sum += it }
      for (i in a.indices) a[i] /= sum
      return a
    }

    // Interpret the model output using YOLO v3 algorithm
    fun asYoloV3(features: FloatArray, anchors: FloatArray, numClasses: Int, confidenceThreshold : Float, shape: IntArray, strides: IntArray, netW: Int, netH: Int, boxesPerCell: Int): Array<RecognizedObjectObservation> {
      val recognizedObjectObservations = mutableListOf<RecognizedObjectObservation>()
      // Number of cells along x, y
      val nx = shape[1]
      val ny = shape[2]
      // Strides for x, y, and "channel"
      val sc = strides[0] // "channel" (bbox count etc.)
      val sx = strides[1]
      val sy = strides[2]
      // Reads one value by channel and cell through the strides, so any memory layout of the
      // output tensor works.
      val at = { c: Int, x: Int, y: Int -> features[c * sc + y * sy + x * sx] }
      // Iterate over grid cells
      for (y in 0 until ny) for (x in 0 until nx) {
        // Iterate over bounding boxes
        for (b in 0 until boxesPerCell) {
          // Check if the grid cell produced an object
          val o = at((numClasses + 5) * b + 4, x, y)
          val confidence = sigmoid(o)
          // Only objectness is compared with the threshold. A kept box may still have low class
          // scores.
          if (confidence < confidenceThreshold) continue
          // Bounding box is represented as [x, y, w, h, o, classes...]
          val rx = at((numClasses + 5) * b + 0, x, y)
          val ry = at((numClasses + 5) * b + 1, x, y)
          val rw = at((numClasses + 5) * b + 2, x, y)
          val rh = at((numClasses + 5) * b + 3, x, y)
          // Convert cell offsets to coordinates relative to the image (range 0-1)
          // sigmoid(rx) and sigmoid(ry) give the offset within the grid cell
          val bx = Pair(x + (sigmoid(rx)), y + (sigmoid(ry)))
          // Anchors are in network-input pixels. With rw = 0, anchor 116 and netW 416, the width
          // is 116 / 416 ≈ 0.28 of the image.
          val bs = Pair(
            (exp(rw) * anchors[b*2]) / netW,
            (exp(rh) * anchors[b*2+1]) / netH,
          )
          // Get classification predictions
          val labels = Array<Float>(numClasses) { 0f }
          for (i in labels.indices) {
            // Each class gets its own sigmoid, so the scores need not sum to 1.
            labels[i] = sigmoid(at(5 + i + (numClasses + 5) * b, x, y))
          }
          val classifications = labels.indices.map { YoloClassificationObservation(it, labels[it]) }.sortedBy { -it.confidence }.toTypedArray<ClassificationObservation>()

          // Add the prediction to the results
          val recognizedBox =
            RectF((bx.first / nx - bs.first / 2), (bx.second / ny - bs.second / 2), (bx.first / nx + bs.first / 2), (bx.second / ny + bs.second / 2))
          recognizedObjectObservations.add(YoloRecognizedObjectObservation(classifications, recognizedBox, confidence))
        }
      }
      return recognizedObjectObservations.toTypedArray()
    }
  }
}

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
  val transform = { rect: RectF -> RectF((rect.left - addX) * scaleX, (rect.top-addY)*scaleY, (rect.right-addX)*scaleX, (rect.bottom-addY)*scaleY ) }
  // Returns new observations and leaves the input list unchanged.
  return map { YoloRecognizedObjectObservation(it.labels, transform(it.boundingBox), it.confidence)}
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
  val intersection = maxOf(right - left, 0f) * maxOf(bottom - top, 0f)
  // Result
  return intersection / (a + b - intersection)
}
