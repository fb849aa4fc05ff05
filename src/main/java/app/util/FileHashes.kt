/*
 * Shared helpers of the SDK: the one Gson instance, MD5 digests of files for the journal, and a
 * check for a usable network connection before an upload starts.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest

val gson: Gson
    get() = FileHashes.gson

object FileHashes {

    val gson: Gson = Gson()

    fun digest(file: File): ByteArray {
        val md = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                md.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return md.digest()
    }

    /** The digest as lowercase hex, two characters a byte. */
    fun md5(digest: ByteArray): String = digest.joinToString("") { "%02x".format(it) }

    fun hasNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
