/*
 * Implemented by the host activity to receive the path of a finished video recording.
 */
package com.zeus.camerakit.video

interface ActivityCommunicateListener {
    fun onRecordFinished(path: String)
}
