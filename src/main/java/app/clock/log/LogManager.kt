/*
 * Runs a logging pipeline on three threads that start the first time the object is used. log sends
 * text to logcat, to a line queue that the writer thread appends to a private file, and into the
 * event stream. enqueue filters events by level before queuing them. One thread encrypts each
 * queued event and hands it to SessionReporter. Every 30 seconds another thread pulls stored
 * batches, decrypts them, shifts their timestamps by the NTP offset and submits them, and it
 * acknowledges a batch only after the submission succeeds.
 */
package app.clock.log

import android.content.Context
import android.util.Base64
import android.util.Log
import app.util.FileHashes
import api.client.SessionStore
import app.callback.LivenessSdk
import app.callback.SdkState
import app.callback.error.OzException
import com.calnevia.live.security.CryptoModule
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

object LogManager {
    val instance: LogManager
        get() = this
    private val dateFormat =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
    private val pendingLines: LinkedBlockingQueue<Pair<String, String>> = LinkedBlockingQueue()
    private val pendingEntries: LinkedBlockingQueue<AnalyticsEvent> = LinkedBlockingQueue()
    /**
     * Set by startFileWriter and cleared by reset, which needs it to interrupt and join the
     * running writer.
     */
    private var writerThread: Thread? = null

    init {
        startFileWriter()

        // Each entry is JSON-encoded, Base64-encoded, encrypted and Base64-encoded again.
        // runCatching drops an entry that fails any step, and the loop keeps taking.
        thread(name = "AcmePersistLoggingQueue") {
            while (true) {
                val entry = pendingEntries.take()
                runCatching {
                    val s = FileHashes.gson.toJson(entry)
                    val json = Base64.encodeToString(s.toByteArray(), Base64.DEFAULT)
                    val encrypted = Base64.encodeToString(
                        CryptoModule.encrypt(json.toByteArray()),
                        Base64.DEFAULT
                    )
                    SessionReporter.instance.send(entry.timestamp, encrypted)
                }
            }
        }
        thread(name = "AcmeLogSender") {
            Thread.sleep(2000)
            while (true) {
                // Reset every 30-second cycle and fetched from NtpClock only when a batch has
                // entries. It is then reused for every later batch in the same cycle.
                var timeOffset: Long? = null
                do {
                    var sendMore = false
                    val pending = try {
                        SessionReporter.instance.takePending()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (pending != null && pending.entries.isNotEmpty()) {
                        val offset = timeOffset ?: NtpClock.getOffset()
                        timeOffset = offset
                        // Reverses the persisting thread's encoding and adds the offset: a stored
                        // timestamp of 1000 with an offset of 555 is sent as 1555. Entries that
                        // fail to decode are left out of the submission.
                        val sent = pending.entries.mapNotNull {
                            try {
                                val decryptedJsonB64 = CryptoModule.decrypt(Base64.decode(it, Base64.DEFAULT))
                                val json = String(Base64.decode(decryptedJsonB64, Base64.DEFAULT), Charsets.UTF_8)
                                val event = FileHashes.gson.fromJson(json, AnalyticsEvent::class.java)
                                event.copy(timestamp = event.timestamp + offset)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        val done: Boolean
                        if (sent.isNotEmpty()) {
                            // This capacity-one queue receives the outcome through
                            // StatusListener2, and q.take() blocks the thread until it arrives. A
                            // throw from sendEvents is reported as a cancel, so the outcome is
                            // false.
                            val q = ArrayBlockingQueue<Boolean>(1)
                            val statusListener = StatusListener2(q)
                            try {
                                LivenessSdk.instance.service.sendEvents(
                                    sent, statusListener
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                statusListener.onCancelHandle(
                                    OzException(e)
                                )
                            }
                            done = q.take()
                        } else {
                            // When no entry in the batch decoded, the batch still counts as done
                            // and is acknowledged.
                            done = true
                        }
                        // A failed batch is not acknowledged, and the inner loop stops until the
                        // next cycle.
                        if (done) {
                            try {
                                SessionReporter.instance.acknowledge(pending.batchId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Batches are drained back to back only while each one succeeds and the
                        // reporter says more remain.
                        sendMore = done && pending.hasMore
                    }
                } while (sendMore)
                Thread.sleep(30000)
            }
        }
    }

    private fun startFileWriter() {
        writerThread = thread(name = "AcmeFileLoggingQueue") {
            // Opened lazily on the first line and then reused. If opening fails, that line is
            // dropped and the next line tries again.
            var writer: Pair<BufferedWriter, FileDescriptor>? = null
            try {
                while (true) {
                    val (tag, message) = pendingLines.take()
                    if (writer == null) {
                        writer = try {
                            val logDir = SdkState.context.getDir("logs", Context.MODE_APPEND)
                            if (!logDir.exists()) {
                                logDir.mkdir()
                            }
                            val logFile = File(logDir, "default.log.txt")
                            // A file past the size limit is deleted. Opening a FileOutputStream
                            // without the append flag also truncates any content that remains.
                            if (logFile.length() > 20000000000L) {
                                logFile.delete()
                            }
                            if (!logFile.exists()) {
                                logFile.createNewFile()
                            }
                            val os = FileOutputStream(logFile)
                            BufferedWriter(OutputStreamWriter(os)) to os.fd
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    val (bufferedWriter, fd) = writer ?: continue
                    try {
                        bufferedWriter.write(dateFormat.format(Date()) + "  $tag: $message")
                        bufferedWriter.newLine()
                        bufferedWriter.flush()
                        // Each line is flushed and synced to storage before the next line is
                        // taken.
                        fd.sync()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: InterruptedException) {
                // interrupted by reset(); the writer thread ends here
                runCatching { writer?.first?.close() }
            }
        }
    }

    fun enqueue(event: AnalyticsEvent) {
        // ERROR events map to ERROR, LOG events to DEBUG and every other type to INFO. An event
        // whose level ordinal is below the configured level's (INFO when unset) returns before it
        // reaches the listener or the queue.
        val eventLevel = when(event.eventType) {
            AnalyticsEvent.EventType.ERROR.value -> SdkState.LogLevel.ERROR
            AnalyticsEvent.EventType.LOG.value -> SdkState.LogLevel.DEBUG
            else -> SdkState.LogLevel.INFO
        }
        if (eventLevel.ordinal < (SdkState.logLevel ?: SdkState.LogLevel.INFO).ordinal) return
        LivenessSdk.instance.config.logging.updateListener?.update(event.toString())
        pendingEntries.put(event)
    }

    fun reset() {
        // interrupt breaks the writer out of take() and join waits for it to end, so no write runs
        // during the deletion. Lines queued in the meantime stay in pendingLines for the new
        // writer.
        val t = writerThread
        writerThread = null
        if (t != null) {
            t.interrupt()
            t.join()
        }
        try {
            val logDir = SdkState.context.getDir("logs", Context.MODE_APPEND)
            if (!logDir.exists()) {
                logDir.mkdir()
            }
            val logFile = File(logDir, "default.log.txt")
            if (logFile.length() > 20000000000L) {
                logFile.delete()
            }
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // The earlier steps only guarantee that the directory exists. The file is removed
            // either way, and the new writer recreates it on its next line.
            logFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startFileWriter()
    }

    fun readLogFile(): String {
        try {
            val logDir = SdkState.context.getDir("logs", Context.MODE_APPEND)
            if (!logDir.exists()) {
                logDir.mkdir()
            }
            val logFile = File(logDir, "default.log.txt")
            if (logFile.length() > 20000000000L) {
                logFile.delete()
            }
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // A missing file is created empty, so the result is an empty string, as it is after
            // any error.
            return logFile.readBytes().toString(charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Returns the queue the writer thread drains, so any pair put here is written to the log file.
     */
    fun getLineQueue(): LinkedBlockingQueue<Pair<String, String>> {
        return pendingLines
    }

    fun getDateFormat(): DateFormat {
        return dateFormat
    }

    /**
     * Returns the queue the persisting thread drains. Entries put here skip enqueue's level
     * filter.
     */
    fun getEntryQueue(): LinkedBlockingQueue<AnalyticsEvent> {
        return pendingEntries
    }

    /**
     * Zips the bytes as one entry named after the event type, Base64-encodes the archive and
     * enqueues it with the current session's token and id. Any zip error returns without
     * enqueuing.
     */
    fun uploadZipped(event: AnalyticsEvent.EventType, byteArray: ByteArray) {
        val compressedBytes = runCatching {
            val byteArrayOutputStream = ByteArrayOutputStream()
            ZipOutputStream(BufferedOutputStream(byteArrayOutputStream)).use { zipStream ->
                val data = ByteArray(maxOf(byteArray.size, 1))
                zipStream.putNextEntry(ZipEntry(event.name))
                var count: Int
                val byteArrayInputStream = ByteArrayInputStream(byteArray)
                val bufferedInputStream = BufferedInputStream(byteArrayInputStream)
                bufferedInputStream.use { input ->
                    while (true) {
                        count = input.read(data)
                        if (count == -1) {
                            break
                        }
                        zipStream.write(data, 0, count)
                    }
                }
            }
            // Read only after use has closed the zip stream, which writes the archive's trailing
            // directory. Reading inside the block would give an incomplete archive.
            byteArrayOutputStream.toByteArray()
        }.getOrNull() ?: return
        val encoded = Base64.encodeToString(compressedBytes, Base64.DEFAULT)
        enqueue(AnalyticsEvent.EventBuilder(event)
            .accessToken(SessionStore.instance.accessToken)
            .sessionId(SessionStore.instance.sessionId)
            .details(AnalyticsEvent.EventDetails(
                base64Output = encoded
            )).build())
    }

    /**
     * Builds an ERROR event with the message and the request's error info, which still passes
     * through enqueue's level filter.
     */
    fun reportEvent(message: String? = null, details: AnalyticsEvent.EventDetails.ErrorInfo? = null, appId: String? = null, deviceId: String? = null) {
        enqueue(AnalyticsEvent.EventBuilder(
            AnalyticsEvent.EventType.ERROR
        ).appId(appId)
            .deviceId(deviceId)
            .details(AnalyticsEvent.EventDetails(
                debugMessage = message,
                category = details
            )).build())
    }

    /**
     * Builds an ERROR event for a failure inside a check, under its scenario and action.
     */
    fun reportError(message: String?, scenarioSessionId: String? = null, actionId: String? = null) {
        enqueue(AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ERROR)
            .scenarioSessionId(scenarioSessionId)
            .actionId(actionId)
            .details(AnalyticsEvent.EventDetails(debugMessage = message))
            .build())
    }

    fun logEvent(event: AnalyticsEvent) = enqueue(event)

    fun log(tag: String, message: String) {
        val combined = "[${Thread.currentThread()}] $message"
        if (LivenessSdk.instance.config.logging.allowDefaultLogging) {
            Log.w(tag, combined)
        }
        if (LivenessSdk.instance.config.logging.allowFileLogging) {
            pendingLines.put(tag to combined)
        }
        // Lines tagged server stay out of the event stream. Other lines become LOG events, which
        // enqueue treats as DEBUG.
        if (tag != "server") {
            enqueue(AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.LOG).details(AnalyticsEvent.EventDetails(
                debugMessage = combined
            )).build())
        }
    }
}
