/*
 * Gives activities a permission gate: runAfterPermissionsGranted stores both callbacks and asks
 * the system only for permissions not yet held, and the result callback later runs one of the
 * stored blocks.
 */
package app.liveness.camera

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

abstract class PermissionActivity : Activity() {

    private var blockAfterPermissionGranted: (() -> Unit)? = null
    private var blockAfterPermissionNotGranted: (() -> Unit)? = null

    protected fun runAfterPermissionsGranted(
        permissions: List<String>,
        block: () -> Unit,
        notGrantedBlock: () -> Unit
    ) {
        this.blockAfterPermissionGranted = block
        this.blockAfterPermissionNotGranted = notGrantedBlock
        // Before Android M permissions are granted at install, so the block runs at once; it also
        // runs at once when nothing is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val plist = permissions
                .filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            if (plist.isNotEmpty()) {
                requestPermissions(plist.toTypedArray(), 0)
                return
            }
        }
        block()
    }

    protected fun showToast(message: String) {
        runOnUiThread {
            try {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not checked, and an empty grantResults, as after an interrupted request,
        // counts as not granted.
        val allPermissionsGranted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (allPermissionsGranted) blockAfterPermissionGranted?.invoke()
        else blockAfterPermissionNotGranted?.invoke()
    }
}
