package com.calnevia.live.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import app.clock.log.LogManager
import app.liveness.sdk.core.schedule.DelayScheduler
import app.liveness.camera.PermissionActivity
import com.calnevia.live.databinding.ActivityLogBinding

class LogActivity: PermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.logText.text = LogManager.instance.readLogFile()

        DelayScheduler.schedule(1, LogRefreshTask(binding))
        binding.clearButton.setOnClickListener {
            LogManager.instance.reset();
            binding.logText.text = "";
        }
        binding.copyButton.setOnClickListener {
            try {
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText("log", binding.logText.text)
                clipboard!!.setPrimaryClip(clip)
                Toast.makeText(this@LogActivity, "Copied", Toast.LENGTH_SHORT).show()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
