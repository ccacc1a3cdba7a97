// Stand-in for TensorFlow Lite's DataType: the served TensorFlow Lite AARs hold only Android native
// libraries, so nothing of them loads on this JVM. tensorflow-lite-support 0.1.0 (real) uses
// FLOAT32, UINT8 and byteSize().
package org.tensorflow.lite;

public enum DataType {
  FLOAT32(4),
  INT32(4),
  UINT8(1),
  INT64(8);

  private final int byteSize;

  DataType(int byteSize) {
    this.byteSize = byteSize;
  }

  public int byteSize() {
    return byteSize;
  }
}
