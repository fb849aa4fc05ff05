/*
 * The camera's frame reader on the image capture path: an ImageReader surface that the capture
 * session writes YUV frames into. Each frame goes to the frame processor (the face analysis) and,
 * while a video is being recorded, into the H.264 encoder of the running VideoRecorder, whose
 * output is muxed into an MP4 file. Frames are read on the reader's own thread.
 */
package app.liveness.image

import android.graphics.ImageFormat
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.callback.ErrorCallback
import java.io.File

internal class ImageCapture(
    width: Int,
    height: Int,
    private val frameProcessor: (YuvImage) -> Unit
) {
    private val readerThread = HandlerThread("ImageCapture").apply { start() }
    private val reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3)
    private val cache = YuvImage.ByteArrayCache()

    @Volatile
    private var recorder: VideoRecorder? = null

    val surface: Surface
        get() = reader.surface

    init {
        reader.setOnImageAvailableListener({ source ->
            val image = source.acquireLatestImage() ?: return@setOnImageAvailableListener
            try {
                val frame = YuvImage(image, cache)
                recorder?.encode(frame)
                frameProcessor(frame)
            } finally {
                image.close()
            }
        }, Handler(readerThread.looper))
    }

    /**
     * Starts recording the following frames into file, at the bitrate (the encoder's choice when 0)
     * and frame rate, tagged with the orientation in degrees. Errors while recording go to
     * errorCallback.
     */
    fun startVideo(file: File, bitrate: Int, frameRate: Int, orientation: Int, errorCallback: ErrorCallback): VideoRecorder {
        recorder?.release()
        return VideoRecorder(file, reader.width, reader.height, bitrate, frameRate, orientation, errorCallback)
            .also { recorder = it }
    }

    fun stop() {
        recorder?.release()
        recorder = null
        reader.close()
        readerThread.quitSafely()
    }

    inner class VideoRecorder internal constructor(
        file: File,
        private val width: Int,
        private val height: Int,
        bitrate: Int,
        frameRate: Int,
        orientation: Int,
        private val errorCallback: ErrorCallback
    ) {
        private val codec = MediaCodec.createEncoderByType(MIME_TYPE)
        private val muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        private val info = MediaCodec.BufferInfo()
        private var track = -1
        private var firstFrameUs = -1L
        private var lastFrameUs = 0L
        private var finished = false

        init {
            val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                setInteger(MediaFormat.KEY_BIT_RATE, if (bitrate > 0) bitrate else width * height * frameRate / 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            muxer.setOrientationHint(orientation)
            codec.start()
        }

        /** Feeds one frame to the encoder and writes what it has encoded so far. */
        @Synchronized
        internal fun encode(frame: YuvImage) {
            if (finished) return
            try {
                val index = codec.dequeueInputBuffer(TIMEOUT_US)
                if (index >= 0) {
                    val input = codec.getInputImage(index)!!
                    frame.copyPlanes(input)
                    // timestampMicros is the image's nanoseconds / 1000.
                    val timeUs = frame.timestampMicros
                    if (firstFrameUs < 0) firstFrameUs = timeUs
                    lastFrameUs = timeUs - firstFrameUs
                    codec.queueInputBuffer(index, 0, width * height * 3 / 2, lastFrameUs, 0)
                }
                drain(false)
            } catch (e: Exception) {
                finished = true
                errorCallback.onError(e)
            }
        }

        /** Ends the stream and completes the file. */
        @Synchronized
        fun stop() {
            if (finished) return
            finished = true
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, lastFrameUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }
            drain(true)
            release()
        }

        /** Frees the encoder and the muxer; a recording not stopped first is left incomplete. */
        @Synchronized
        fun release() {
            finished = true
            if (recorder == this) recorder = null
            runCatching { codec.stop() }
            runCatching { codec.release() }
            if (track >= 0) runCatching { muxer.stop() }
            runCatching { muxer.release() }
        }

        private fun drain(untilEnd: Boolean) {
            var waits = 0
            while (true) {
                val index = codec.dequeueOutputBuffer(info, if (untilEnd) TIMEOUT_US else 0)
                when {
                    index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        track = muxer.addTrack(codec.outputFormat)
                        muxer.start()
                    }

                    index >= 0 -> {
                        val data = codec.getOutputBuffer(index)!!
                        if (track >= 0 && info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                            muxer.writeSampleData(track, data, info)
                        }
                        codec.releaseOutputBuffer(index, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                    }

                    // No output yet: wait for more frames, or, while ending, up to half a second
                    // for the rest of the stream.
                    else -> if (!untilEnd || ++waits > 50) return
                }
            }
        }
    }

    companion object {
        private const val MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        private const val TIMEOUT_US = 10_000L

        /** The device's video encoders, for the camera log. */
        val supportedCodecs: List<String> by lazy {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { it.isEncoder }.map { it.name }
        }
    }
}
