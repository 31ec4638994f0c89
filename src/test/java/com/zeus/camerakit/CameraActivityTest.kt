/*
 * Tests CameraActivity's recording flow. A plain activity calls CameraActivity.startRecord, and
 * the intent it starts for result builds CameraActivity. Capture starts the platform
 * ACTION_VIDEO_CAPTURE with a FileProvider output URI. The test writes the file and delivers
 * RESULT_OK, expecting the activity to finish with the file's absolute path. Cancel must finish
 * with RESULT_CANCELED.
 */
package com.zeus.camerakit

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    /**
     * Builds CameraActivity from the real intent that startRecord sends, after checking its
     * request code.
     */
    private fun startRecord(): CameraActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CameraActivity.startRecord(caller)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(18, started.requestCode)
        return Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun recordingReturnsTheVideoFileThePlatformCameraWrote() {
        val activity = startRecord()
        activity.findViewById<View>(R.id.action_capture).performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI must use the app's FileProvider authority.
        assertEquals("vip.mengqin.shugangjin.android.fileprovider", uri.authority)
        // The file lives in filesDir under the URI's last path segment, which is where
        // CameraActivity is expected to look.
        val video = File(activity.filesDir, uri.lastPathSegment!!).apply { writeBytes(byteArrayOf(1, 2, 3)) }

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the path under the "data" extra, not as a URI.
        assertEquals(video.absolutePath, shadowOf(activity).resultIntent.getStringExtra("data"))
    }

    @Test
    fun cancelFinishesWithoutResult() {
        val activity = startRecord()
        // Finishing without setting a result gives RESULT_CANCELED.
        activity.findViewById<View>(R.id.action_cancel).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
