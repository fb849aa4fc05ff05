/*
 * Estimates how far the local wall clock is from an NTP pool server using one SNTP exchange over
 * UDP port 123. getOffset stamps a 48-byte client packet with the local time, reads the reply into
 * the same buffer, rejects bad headers through validateHeader and combines the four timestamps.
 * The helpers convert between milliseconds and big-endian 32.32 NTP timestamps.
 */
package app.clock.log

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.Arrays

object NtpClock {
    private val ntpServers = listOf(
        "0.pool.ntp.org",
        "1.pool.ntp.org",
        "2.pool.ntp.org",
        "3.pool.ntp.org"
    )

    /**
     * Starts at 0, so a failure before any success returns 0. Every call stores the value it
     * returns.
     */
    private var cachedOffset: Long = 0L

    // Server time minus local time in milliseconds; the last known value if the request fails.
    fun getOffset(): Long {
        val timeoutMs = 15000
        val host = ntpServers.random()

        val offset = try {
            DatagramSocket().use { socket ->
                val address = InetSocketAddress(host, 123)
                socket.connect(address)
                // A reply slower than this throws, as does any other error, and the catch turns
                // that into the cached offset.
                socket.soTimeout = timeoutMs

                val buffer = ByteArray(48)
                val packet = DatagramPacket(buffer, buffer.size, address)
                buffer[0] = 0x1B // Version 3, client mode

                val timeMillisBefore = System.currentTimeMillis()
                val bootTimeBefore = SystemClock.elapsedRealtime()

                if (timeMillisBefore == 0L) {
                    Arrays.fill(buffer, 40, 48, 0)
                } else {
                    // For example, 5250 ms gives 5 s, sent as 5 + 2208988800 NTP seconds, and 250
                    // ms, sent as 250 * 2^32 / 1000 = 1073741824.
                    val timeSeconds = timeMillisBefore / 1000L
                    val timeFraction = timeMillisBefore - timeSeconds * 1000L
                    val values = fun(ofs: Int, v: Long) {
                        writeUInt32(buffer, ofs, v)
                    }
                    values(40, timeSeconds + 2208988800L)
                    // The low byte is replaced with a random value from 0 to 255, which shifts the
                    // fraction by far less than a millisecond.
                    values(44, timeFraction * 4294967296L / 1000L and -256 or ((Math.random() * 255).toLong() and 255L))
                }

                socket.send(packet)

                socket.receive(DatagramPacket(buffer, 48))

                val bootTimeAfter = SystemClock.elapsedRealtime()
                // Built from the monotonic elapsedRealtime, so a wall-clock change during the
                // exchange doesn't shift the arrival time.
                val timeMillisAfter = timeMillisBefore + (bootTimeAfter - bootTimeBefore)

                val leapIndicator = buffer[0].toInt() shr 6 and 3
                val mode = buffer[0].toInt() and 7
                val stratum = buffer[1].toInt() and 255
                // The server echoes the client's transmit time here. With originate 1000, receive
                // 1600, transmit 1610 and arrival 1100, the offset is (600 + 510) / 2 = 555 ms.
                val originateTime = readTimestamp(buffer, 24)
                val receiveTime = readTimestamp(buffer, 32)
                val transmitTime = readTimestamp(buffer, 40)
                validateHeader(leapIndicator, mode, stratum, transmitTime)

                (receiveTime - originateTime + (transmitTime - timeMillisAfter)) / 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        val o = offset ?: cachedOffset
        cachedOffset = o
        return o
    }

    private fun readUInt32(buffer: ByteArray, offset: Int): Long {
        val b0 = buffer[offset].toLong() and 0xff
        val b1 = buffer[offset + 1].toLong() and 0xff
        val b2 = buffer[offset + 2].toLong() and 0xff
        val b3 = buffer[offset + 3].toLong() and 0xff

        return (b0 shl 24) + (b1 shl 16) + (b2 shl 8) + b3
    }

    private fun validateHeader(
        leapIndicator: Int,
        mode: Int,
        stratum: Int,
        transmitTime: Long
    ) {
        if (leapIndicator == 3) {
            throw Exception("unsynchronized server")
        }
        if (mode != 4 && mode != 5) {
            throw Exception("untrusted mode: $mode")
        }
        if (stratum == 0 || stratum > 15) {
            throw Exception("untrusted stratum: $stratum")
        }
        if (transmitTime == 0L) {
            throw Exception("zero transmitTime")
        }
    }

    private fun writeUInt32(buffer: ByteArray, offset: Int, value: Long) {
        buffer[offset] = (value shr 24).toByte()
        buffer[offset + 1] = (value shr 16).toByte()
        buffer[offset + 2] = (value shr 8).toByte()
        buffer[offset + 3] = value.toByte()
    }


    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        val seconds = readUInt32(buffer, offset)
        val fraction = readUInt32(buffer, offset + 4)
        // For example, seconds 2208988805 and fraction 2^31 give 5000 + 500 = 5500 ms. An all-zero
        // field stays 0 rather than becoming a pre-1970 value.
        return if (seconds == 0L && fraction == 0L) {
            0L
        } else (seconds - 2208988800L) * 1000 + fraction * 1000 / 4294967296L
    }
}
