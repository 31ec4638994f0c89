package com.zeus.camerakit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * The camera is the device's: the capture button hands the capture to the platform camera
 * ([action]), which writes into a new file of the app shared through the app's FileProvider.
 * A finished capture reports the file's path through [onCaptured].
 */
abstract class CaptureFragment(private val action: String, private val extension: String, private val layout: Int) : Fragment() {

    private var path: String? = null

    abstract fun onCaptured(path: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(layout, container, false).apply { findViewById<View>(R.id.action_capture).setOnClickListener { capture() } }

    private fun capture() {
        val file = File(requireContext().filesDir, "${System.currentTimeMillis()}$extension")
        path = file.absolutePath
        val uri = FileProvider.getUriForFile(requireContext(), "vip.mengqin.shugangjin.android.fileprovider", file)
        startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val captured = path
        if (resultCode == Activity.RESULT_OK && captured != null) onCaptured(captured)
    }
}
