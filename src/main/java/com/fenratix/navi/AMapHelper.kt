/*
 * Wraps one AMap 2D map and its geocode and POI search services in a shared singleton. init must
 * run before getPositionNames or searchPoi, because both build their search objects from the
 * stored context. initMap must come before initLocation and getMap, since it sets the map they
 * use. initLocation must come before setMyLocationStyleIcon, which changes the style initLocation
 * creates. Both searches are asynchronous, and searchPoi hands results to its callback later, on
 * success only.
 */
package com.fenratix.navi

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

/**
 * 高德地图管理者
 */
object AMapHelper {

    private lateinit var context: Context
    private var aMap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null
    private var myLocationStyle: MyLocationStyle? = null

    fun init(context: Context) {
        // The application context is kept, so this long-lived object holds no activity.
        this.context = context.applicationContext
    }

    fun initMap(mapView: MapView, bundle: Bundle?) {
        mapView.onCreate(bundle)
        // getMap throws if it is called before this line has set the map.
        aMap = mapView.map
    }

    fun initLocation() {
        myLocationStyle = MyLocationStyle()
        myLocationStyle?.myLocationType(1)
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap?.uiSettings?.isMyLocationButtonEnabled = true
        aMap?.isMyLocationEnabled = true
        // The listener only logs the error code, error info and location type from the extras; a
        // location update without extras is ignored.
        aMap?.setOnMyLocationChangeListener {
            val extras = it.extras
            if (extras != null) {
                //定位信息:
                val errorCode = extras.getInt("errorCode")
                val errorInfo = extras.getString("errorInfo")
                val locationType = extras.getInt("locationType")

                Log.e("amap", "定位信息， code: $errorCode errorInfo: $errorInfo locationType: $locationType")
            }
        }
    }

    /**
     * 逆地址，根据经纬度查询位置和周边信息
     * @param longitude: 经度
     * @param latitude: 维度
     */
    @Throws(AMapException::class)
    fun getPositionNames(longitude: Double, latitude: Double) {
        //初始化逆地址编码搜索类
        geocoderSearch = GeocodeSearch(context)
        //传入的latLonPoint为中心点，radius表示周边范围长度，GeocodeSearch.AMAP表示高德坐标系；
        val regeocodeQuery = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, GeocodeSearch.AMAP)
        //异步查询
        geocoderSearch?.getFromLocationAsyn(regeocodeQuery)
        // Each call replaces the previous search object. The query above passes latitude first, as
        // LatLonPoint takes it, even though this method's parameters put longitude first.
        geocoderSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {
                result?.regeocodeAddress?.pois
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

            }
        })
    }


    /**
     * 给高德地图使用的
     */
    fun getMap(): AMap = aMap!!

    /**
     * 设置标记图标
     */
    fun setMyLocationStyleIcon(resId: Int) {
        // Does nothing until initLocation has created the style.
        myLocationStyle?.myLocationIcon(BitmapDescriptorFactory.fromResource(resId))
    }

    @Throws(AMapException::class)
    fun searchPoi(keyword: String, callback: (PoiResult) -> Unit) {
        val query = PoiSearch.Query(keyword, "")
        query.pageSize = 20//每页展示的数据条数
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                // Code 1000 is treated as success, but a null result is then dropped. Any other
                // code only shows a toast, so the callback never hears of failures.
                if (resultCode == 1000) {
                    if (result != null) {
                        callback(result)
                    }
                } else {
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show()
                }
            }

        })
        poiSearch.searchPOIAsyn()
    }
}
