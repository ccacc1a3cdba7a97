// Stand-in for TensorFlow Lite's Interpreter: the served TensorFlow Lite AARs hold only Android
// native libraries, so nothing of them loads on this JVM. It has no model runtime. Its tensors have
// the fixed shapes of the app's detector (a 416x416 RGB input and the two YOLOv3-tiny outputs for 4
// classes), whatever model it is given, and every run reports that nothing was found.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

  /** Logit that makes every box's objectness sigmoid 0, i.e. no detection. */
  private static final float NO_OBJECT = -100f;

  private final Tensor[] inputs = {new Tensor(0, DataType.FLOAT32, new int[] {1, 416, 416, 3})};
  private final Tensor[] outputs = {
    new Tensor(1, DataType.FLOAT32, new int[] {1, 13, 13, 27}),
    new Tensor(2, DataType.FLOAT32, new int[] {1, 26, 26, 27})
  };

  public Interpreter(ByteBuffer model, Options options) {}

  public int getInputTensorCount() {
    return inputs.length;
  }

  public int getOutputTensorCount() {
    return outputs.length;
  }

  public Tensor getInputTensor(int index) {
    return inputs[index];
  }

  public Tensor getOutputTensor(int index) {
    return outputs[index];
  }

  /** Fills each output ByteBuffer with the no-object value; the inputs are not read. */
  public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
    for (Object output : outputs.values()) {
      // Only ByteBuffer outputs work here; the real Interpreter also fills multidimensional Java
      // arrays, which this cast rejects.
      FloatBuffer floats = ((ByteBuffer) output).duplicate().order(((ByteBuffer) output).order()).asFloatBuffer();
      float[] values = new float[floats.remaining()];
      Arrays.fill(values, NO_OBJECT);
      floats.put(values);
    }
  }

  @Override
  public void close() {}

  public static class Options {

    /**
     * Ignored here, whereas the real Options keeps the thread count for the interpreter.
     */
    public Options setNumThreads(int numThreads) {
      return this;
    }

    public Options addDelegate(Delegate delegate) {
      return this;
    }

    public Options setUseNNAPI(boolean useNNAPI) {
      return this;
    }
  }
}
