package com.zeus.camerakit.photo

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.LiveData

/**
 * Computes rotation required to transform camera sensor output in [Int] degrees into the
 * device specific orientation. This should be applied as a rotation opposite to the device rotation.
 */
class OrientationLiveData(context: Context, characteristics: CameraCharacteristics) : LiveData<Int>() {

    private val listener = object : OrientationEventListener(context.applicationContext) {
        override fun onOrientationChanged(orientation: Int) {
            // This quantizes the degrees into Surface-style indices 0 to 3. Angles from 316 to 359
            // wrap to 0, and ORIENTATION_UNKNOWN (-1) also yields 0.
            val rotation =
                    if (orientation <= 45) {
                        Surface.ROTATION_0
                    } else if (orientation <= 135) {
                        Surface.ROTATION_90
                    } else if (orientation <= 225) {
                        Surface.ROTATION_180
                    } else if (orientation <= 315) {
                        Surface.ROTATION_270
                    } else {
                        Surface.ROTATION_0
                    }

            val relative = computeRelativeRotation(characteristics, rotation)
            // Update LiveData's value when the rotation has changed
            // in steps of 90° as computed above
            if (relative != value) postValue(relative)
        }
    }

    /**
     * The sensor is listened to only while the LiveData has active observers.
     */
    override fun onActive() {
        super.onActive()
        listener.enable()
    }

    override fun onInactive() {
        super.onInactive()
        listener.disable()
    }

    companion object {

        /**
         * Computes rotation required to transform the camera sensor output orientation to the
         * device's current sensor orientation.
         *
         * @param surfaceRotation the screen orientation expressed as one of the values from [Surface]
         * @return the amount of rotation to apply to the camera output frame, in degrees
         */
        @JvmStatic
        fun computeRelativeRotation(characteristics: CameraCharacteristics, surfaceRotation: Int): Int {
            // The !! throws if the characteristic is absent.
            val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!! // Gather basic characteristics
            val degrees: Int
            when (surfaceRotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
                else -> degrees = 0
            }
            val sign: Int

            // Rotation is added for front lenses and subtracted otherwise.
            sign = if (characteristics.get(CameraCharacteristics.LENS_FACING) != null &&
                    characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) 1 else -1
            // Adding 360 keeps the operand non-negative, since % keeps the dividend's sign. For a
            // back sensor at 90 with rotation 1, (90 + 90 + 360) % 360 = 180.
            return (sensorOrientation - degrees * sign + 360) % 360
        }
    }
}
