/*
 * Stands in for TensorFlow Lite's Interpreter (the tensorflow-lite AAR has no host JNI library, so it
 * can't run here). It reads nothing of the model it is given: the SDK's model asset is encrypted with
 * a key from a native library that can't be had. Its one input tensor has the shape set through the
 * system property "tflite.input" (e.g. 1x128x128x3, the default), and it leaves every output as the
 * caller filled it, so the analysis answers whatever the outputs held.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

public class Interpreter implements AutoCloseable {
    private final Tensor input;

    public Interpreter(ByteBuffer model) {
        String[] dims = System.getProperty("tflite.input", "1x128x128x3").split("x");
        int[] shape = new int[dims.length];
        for (int i = 0; i < dims.length; i++) {
            shape[i] = Integer.parseInt(dims[i]);
        }
        input = new Tensor(shape);
    }

    public Tensor getInputTensor(int index) {
        if (index != 0) {
            throw new IllegalArgumentException("Invalid input tensor index: " + index);
        }
        return input;
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs.length != 1) {
            throw new IllegalArgumentException("Expected 1 input, got " + inputs.length);
        }
    }

    @Override
    public void close() {
    }
}
