/*
 * Shows the stored log file in a scrolling text view and lets the user clear it or copy it to the
 * clipboard. The text is loaded once in onCreate. The clear handler empties both the log store and
 * the view, and the copy handler copies whatever the view shows at that moment.
 */
package app.liveness.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.util.DelayScheduler
import app.clock.log.LogManager
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.calnevia.live.databinding.ActivityLogBinding

class LogActivity : PermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        binding.logText.text = LogManager.readLogFile()
        
        // The scroll is scheduled rather than done at once, since the scroll view has no measured
        // height before layout.
        DelayScheduler.schedule(1L) {
            binding.scrollView.scrollTo(0, binding.scrollView.getChildAt(0).height)
        }
        
        InstrumentationCallbacks.setOnClickListenerCalled(binding.clearButton) {
            LogManager.reset()
            binding.logText.text = ""
        }
        
        InstrumentationCallbacks.setOnClickListenerCalled(binding.copyButton) {
            copyLogToClipboard(binding, it)
        }
    }
    
    private fun copyLogToClipboard(binding: ActivityLogBinding, view: View) {
        // Any failure from the clipboard service is only printed, and no toast appears in that
        // case.
        try {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("log", binding.logText.text)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
