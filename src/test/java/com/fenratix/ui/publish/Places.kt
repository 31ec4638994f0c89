/*
 * Replaces the platform Geocoder under Robolectric with a fixed list of three addresses, and seeds
 * the device's permissions and GPS fix. A lookup by point sorts that list by distance from the
 * point and keeps the first max entries. A lookup by name keeps the entries whose feature name or
 * first address line contains the text. The listener forms run the same lookup and call onGeocode
 * at once, on the calling thread.
 */
package com.fenratix.ui.publish

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The platform Geocoder of the tests: a few places in Beijing and one far away, found near a point
 * (nearest first) or by a word of their name or address.
 */
@Implements(Geocoder::class)
class Places {
    companion object {
        /**
         * Two entries lie under a kilometre apart in Beijing and one is over a thousand kilometres
         * away. Distance order and name matches can therefore tell each of them apart.
         */
        val all = listOf(
            place("天安门广场", "北京市东城区东长安街", 39.9055, 116.3976),
            place("故宫博物院", "北京市东城区景山前街4号", 39.9163, 116.3972),
            place("上海钢材市场", "上海市宝山区长江路", 31.3456, 121.4567)
        )

        private fun place(name: String, line: String, lat: Double, lon: Double) = Address(Locale.CHINA).apply {
            featureName = name
            setAddressLine(0, line)
            // Takes the first three characters of the address line, so "北京市东城区东长安街" gives "北京市". A
            // line shorter than three characters would throw here.
            adminArea = line.substring(0, 3)
            latitude = lat
            longitude = lon
        }

        @JvmStatic
        @Implementation
        fun isPresent() = true

        /** Grants the location permissions and, with fix, gives the device a fix at Tiananmen. */
        fun deviceAt(lat: Double = 39.9087, lon: Double = 116.3975, fix: Boolean = true) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
            )
            // With fix = false the permissions stay granted, but no location is simulated.
            if (!fix) return
            val location = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat
                longitude = lon
                // Stamps the fix with the current wall-clock time rather than leaving it at zero.
                time = System.currentTimeMillis()
            }
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        }
    }

    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int): List<Address> {
        // distanceBetween writes metres into d[0]. Reusing the one array works because the key is
        // read right after each write. From the default fix, Tiananmen is about 360 m away and the
        // Palace Museum about 850 m, so max = 2 gives those two and drops Shanghai.
        val d = FloatArray(1)
        return all.sortedBy { Location.distanceBetween(lat, lon, it.latitude, it.longitude, d); d[0] }.take(max)
    }

    /**
     * Calls the listener before this call returns, with the same list the synchronous form gives.
     */
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocation(lat, lon, max))

    /**
     * Uses a case-sensitive substring test. "钢材" matches only the Shanghai entry, and an empty
     * name matches all three.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> =
        all.filter { it.featureName.contains(name) || it.getAddressLine(0).contains(name) }.take(max)

    @Implementation
    fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocationName(name, max))
}
