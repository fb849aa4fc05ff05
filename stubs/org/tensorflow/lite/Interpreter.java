/*
 * Stands in for TensorFlow Lite's Interpreter (the tensorflow-lite AAR has no host JNI library, so it
 * can't run here). It reads nothing of the model it is given: the SDK's model asset is encrypted with
 * a key from a native library that can't be had. Its one input tensor has the shape set through the
 * system property "tflite.input" (e.g. 1x128x128x3, the default). It computes nothing: each run fills the
 * outputs with what sees() last set (the face in front of the camera, as the model would report it), and
 * leaves the others as the caller filled them.
 */
package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Interpreter implements AutoCloseable {
    private static volatile Map<Integer, Object> seen = new HashMap<>();
    private final Tensor input;

    /** The outputs that every run reports from now on, by output index (arrays shaped as the caller's). */
    public static void sees(Map<Integer, Object> outputs) {
        seen = new HashMap<>(outputs);
    }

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
        for (Map.Entry<Integer, Object> output : seen.entrySet()) {
            if (outputs.containsKey(output.getKey())) {
                fill(output.getValue(), outputs.get(output.getKey()));
            }
        }
    }

    private static void fill(Object from, Object to) {
        if (to instanceof Object[]) {
            for (int i = 0; i < Array.getLength(to); i++) {
                fill(Array.get(from, i), Array.get(to, i));
            }
        } else {
            System.arraycopy(from, 0, to, 0, Array.getLength(to));
        }
    }

    @Override
    public void close() {
    }
}
