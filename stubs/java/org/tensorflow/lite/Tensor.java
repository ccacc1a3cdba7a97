// Stand-in for TensorFlow Lite's Tensor (its AARs hold only Android native libraries, so nothing of
// them loads on this JVM): a fixed type and shape.
package org.tensorflow.lite;

public final class Tensor {

  private final int index;
  private final DataType dataType;
  private final int[] shape;

  Tensor(int index, DataType dataType, int[] shape) {
    this.index = index;
    this.dataType = dataType;
    this.shape = shape;
  }

  public int index() {
    return index;
  }

  public DataType dataType() {
    return dataType;
  }

  public int numDimensions() {
    return shape.length;
  }

  public int numElements() {
    int n = 1;
    for (int d : shape) {
      n *= d;
    }
    return n;
  }

  public int numBytes() {
    return numElements() * dataType.byteSize();
  }

  public int[] shape() {
    return shape.clone();
  }
}
