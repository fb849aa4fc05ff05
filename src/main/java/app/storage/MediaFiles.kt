/*
 * Manages the private media and video directories: packing files into a uniquely named zip archive
 * and deleting either directory wholesale.
 */
package app.storage

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object MediaFiles {

    /** Compresses the given files into a single archive stored in the media folder. */
    fun zipFiles(context: Context, files: List<String>): String? {
        return try {
            val mediaDir = context.getDir("media", Context.MODE_PRIVATE)
            val output = File(mediaDir, "${UUID.randomUUID()}.zip")
            // The use block closes the stream, which writes the zip directory before the path is
            // returned.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(output))).use { stream ->
                val buffer = ByteArray(8192)
                files.forEach { path ->
                    stream.putNextEntry(ZipEntry(File(path).name))
                    BufferedInputStream(FileInputStream(path)).use { input ->
                        var read = input.read(buffer)
                        // Input is copied in 8192-byte chunks until read reports end of stream.
                        while (read != -1) {
                            stream.write(buffer, 0, read)
                            read = input.read(buffer)
                        }
                    }
                }
            }
            output.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun clearVideos(context: Context) {
        // This removes the directory itself, and a later getDir call recreates it empty.
        context.getDir("video", Context.MODE_PRIVATE).deleteRecursively()
    }

    fun clearMedia(context: Context) {
        context.getDir("media", Context.MODE_PRIVATE).deleteRecursively()
    }
}
