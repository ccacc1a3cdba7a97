/*
 * Runs a TensorFlow Lite model from the app assets on a bitmap and turns its output tensors into
 * object observations. The interpreter is built lazily on first use, with a GPU delegate and one
 * thread per processor. The output buffers are allocated once and reused on every call, and
 * tensorImage is replaced on every call. In recognize, the image is resized and scaled, inference
 * fills the buffers, each output is decoded by YoloUtils.asYoloV3 with its own six anchor values,
 * and all candidates then go through nonMaxSuppression.
 */
package com.garnelix.britero.ml.yolo

import android.content.Context
import android.graphics.Bitmap
import com.garnelix.britero.ml.ObjectDetector
import com.garnelix.britero.ml.model.RecognizedObjectObservation
import java.io.FileInputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import timber.log.Timber

class YoloObjectDetector(context: Context, private val config: Config) : ObjectDetector {

    /**
     * Output tensor i reads anchors[6i..6i+5], so N outputs need at least 6N anchor values, or the
     * slice in recognize throws.
     */
    data class Config(
        val modelFile: String,
        val anchors: FloatArray,
        val numClasses: Int,
        val confidenceThreshold: Float,
        val maxSuppressionThreshold: Float,
        val maxSuppressionLimit: Int
    )

    private val gpuDelegate = GpuDelegate()

    /**
     * The first access maps the model asset and builds the interpreter; the offset and declared
     * length pick the asset's region out of its containing file.
     */
    private val interpreter: Interpreter by lazy {
        Timber.d("Loading model from ${config.modelFile}")
        val interpreter = context.assets.openFd(config.modelFile).use { fd ->
            val model = FileInputStream(fd.fileDescriptor).use {
                // A mapped buffer stays valid after its channel and stream are closed, so the
                // interpreter can keep using it.
                it.channel.map(FileChannel.MapMode.READ_ONLY, fd.startOffset, fd.declaredLength)
            }
            val options = Interpreter.Options().apply {
                setNumThreads(Runtime.getRuntime().availableProcessors())
                addDelegate(gpuDelegate)
            }
            Interpreter(model, options)
        }
        Timber.d("Model loaded successfully")
        (0 until interpreter.inputTensorCount).forEach {
            Timber.d("Input #$it")
            Timber.d(" index: ${interpreter.getInputTensor(it).index()}")
            Timber.d(" type: ${interpreter.getInputTensor(it).dataType()}")
            Timber.d(" dimensions: ${interpreter.getInputTensor(it).numDimensions()}")
            Timber.d(" elements: ${interpreter.getInputTensor(it).numElements()}")
            Timber.d(" bytes: ${interpreter.getInputTensor(it).numBytes()}")
            Timber.d(" shape: ${interpreter.getInputTensor(it).shape().asList()}")
        }
        (0 until interpreter.outputTensorCount).forEach {
            Timber.d("Output #$it")
            Timber.d(" index: ${interpreter.getOutputTensor(it).index()}")
            Timber.d(" type: ${interpreter.getOutputTensor(it).dataType()}")
            Timber.d(" dimensions: ${interpreter.getOutputTensor(it).numDimensions()}")
            Timber.d(" elements: ${interpreter.getOutputTensor(it).numElements()}")
            Timber.d(" bytes: ${interpreter.getOutputTensor(it).numBytes()}")
            Timber.d(" shape: ${interpreter.getOutputTensor(it).shape().asList()}")
        }
        interpreter
    }

    /**
     * Holds one direct, native-order buffer per output index, sized from the tensor's byte count;
     * each inference overwrites it.
     */
    private val outputBuffers: Map<Int, ByteBuffer> by lazy {
        mutableMapOf<Int, ByteBuffer>().apply {
            (0 until interpreter.outputTensorCount).forEach {
                put(it, ByteBuffer.allocateDirect(interpreter.getOutputTensor(it).numBytes()).order(
                    ByteOrder.nativeOrder()
                ))
            }
        }
    }

    /**
     * This is a var because process returns a new image, which replaces the old one on every call.
     */
    private var tensorImage = TensorImage()

    override fun recognize(bitmap: Bitmap): Array<RecognizedObjectObservation> {
        // Only input 0 is used, and its shape is read as [batch, height, width, channels].
        val inputShape = interpreter.getInputTensor(0).shape()
        val modelInputHeight = inputShape[1]
        val modelInputWidth = inputShape[2]

        var startMs = System.currentTimeMillis()
        tensorImage.load(bitmap)
        // NormalizeOp(0, 255) divides each pixel by 255, so 255 becomes 1.0 and 51 becomes 0.2.
        val imageProcessor = ImageProcessor.Builder()
            .add(ResizeOp(modelInputHeight, modelInputWidth, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
            .add(NormalizeOp(0f, 255f))
            .build()
        tensorImage = imageProcessor.process(tensorImage)
        val prepare = System.currentTimeMillis() - startMs

        startMs = System.currentTimeMillis()
        // The results are written into outputBuffers, keyed by output index.
        interpreter.runForMultipleInputsOutputs(arrayOf(tensorImage.buffer), outputBuffers)
        val inference = System.currentTimeMillis() - startMs

        val observations = mutableListOf<RecognizedObjectObservation>()
        for (i in 0 until interpreter.outputTensorCount) {
            val shape = interpreter.getOutputTensor(i).shape()
            // For shape [1, 13, 13, 255], strides becomes [1, 255, 3315, 43095].
            val strides = intArrayOf(shape[0], shape[3], shape[3] * shape[2], shape[3] * shape[2] * shape[1])
            val buffer = outputBuffers.getValue(i)
            (buffer as Buffer).rewind()
            val floats = buffer.asFloatBuffer()
            val bufferData = FloatArray(floats.capacity()).also { floats.get(it) }
            val channels = shape[3]
            // Integer division by numClasses + 5: with 80 classes, 255 channels gives 3 boxes per
            // cell.
            val boxesPerCell = channels / (config.numClasses + 5)
            val startAnchorIndex = i * 3 * 2
            val anchors = config.anchors.sliceArray(startAnchorIndex..startAnchorIndex + 5)
            observations += YoloUtils.asYoloV3(
                bufferData,
                anchors,
                config.numClasses,
                config.confidenceThreshold,
                shape,
                strides,
                modelInputHeight,
                modelInputWidth,
                boxesPerCell
            )
        }
        // The candidates from all outputs are pooled before nonMaxSuppression, which takes the
        // config limit and threshold.
        val result = observations.nonMaxSuppression(
            config.maxSuppressionLimit,
            config.maxSuppressionThreshold
        ).toTypedArray()
        // The timings are used only in this log line.
        Timber.d("PREPARE: $prepare INFERENCE: $inference OBSERVATIONS: ${result.size}")
        return result
    }
}
