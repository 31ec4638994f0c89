/*
 * Hosts either a photo or a video capture fragment, chosen by the "type" extra that the companion
 * launchers set, and hands the outcome back to the caller. The fragments report through the
 * listener callbacks, and each callback sets RESULT_OK with a "data" path or an "action" flag,
 * then finishes.
 */
package com.zeus.camerakit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zeus.camerakit.photo.CameraFragment
import com.zeus.camerakit.video.ActivityCommunicateListener
import com.zeus.camerakit.video.Camera2VideoFragment

class CameraActivity : AppCompatActivity(), ActivityCommunicateListener, CameraFragment.ActivityPhotoFragmentListener {

    companion object {

        fun startPhoto(activity: Activity) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra("type", 0)
            // Request code 16 here and 18 in startRecord let the caller tell photo results from
            // video results.
            activity.startActivityForResult(intent, 16)
        }

        fun startRecord(activity: Activity) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra("type", 1)
            activity.startActivityForResult(intent, 18)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // A missing extra defaults to 0, which means photo; any nonzero value opens video.
        val type = intent.getIntExtra("type", 0)
        if (type == 0) {
            // After recreation the fragment manager restores the existing fragment, so replacing
            // it again would restart capture.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, CameraFragment.newInstance())
                        .commit()
            }
        } else {
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, Camera2VideoFragment.newInstance())
                        .commit()
            }
        }
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        findViewById<TextView>(R.id.action_cancel).setOnClickListener { this.finish() }
    }

    override fun onRecordFinished(path: String) {
        val intent = Intent()
        intent.putExtra("data", path)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onPhotoCaptured(path: String) {
        val intent = Intent()
        intent.putExtra("data", path)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onGallery() {
        val intent = Intent()
        // Carries an "action" flag instead of a "data" path, so the caller must check which extra
        // is present.
        intent.putExtra("action", 1)
        setResult(RESULT_OK, intent)
        finish()
    }
}
