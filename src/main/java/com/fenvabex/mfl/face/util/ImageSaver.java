/*
 * Reads a captured media file into memory for upload.
 */
package com.fenvabex.mfl.face.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageSaver {

    /** The file's bytes, or null when it cannot be read. */
    public byte[] filePathToByteArray(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LogHelper.log("ImageSaver: cannot read " + file + ": " + e);
            return null;
        }
    }
}
