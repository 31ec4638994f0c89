/*
 * Lets the user pick a place on an AMap 2D map, or shows one given place read-only. When started
 * with a PositionBean extra, it only drops a marker and hides the search field and lists.
 * Otherwise the map uses this activity as its location source, which triggers a single location
 * fix; the fix is reverse-geocoded into nearby POIs that fill the current list. A keyword POI
 * search replaces that same list, and a radio group switches between it and a history list loaded
 * from SharedPreferences. The toolbar action returns the selected PositionBean, and picks from the
 * current list are prepended to the stored history.
 */
package com.fenratix.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.PositionBean
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils
import com.brirelor.com.zeus.library.utils.UiUtils
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity(), LocationSource, AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private var aMap: AMap? = null
    // Places behind the current list, kept index-aligned with currentAdapterData because the
    // confirm action indexes this list with the adapter's selection.
    private var currentData = mutableListOf<PositionBean>()
    // Non-null means view-only mode: set from the "position" extra, it decides both the layout in
    // onCreate and whether activate starts locating.
    private var positionBean: PositionBean? = null
    // Supplied by the map through activate and cleared in deactivate; onLocationChanged ignores
    // fixes while it is null.
    private var listener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    private var geoCoderSearch: GeocodeSearch? = null

    private var currentAdapterData = mutableListOf<MapUIBean>()
    private var currentAdapter: MapAdapter? = null
    // Saved picks, newest first, loaded from and written back to the "historyPosition" preference
    // as a JSON list.
    private var historyData = mutableListOf<PositionBean>()
    private var historyAdapterData = mutableListOf<MapUIBean>()
    private var historyAdapter: MapAdapter? = null

    companion object {
        fun startIntent(context: Activity) {
            val intent = Intent(context, MapActivity::class.java)
            // Request code 3 identifies this pick in the caller's onActivityResult; the chosen
            // place comes back under the "position" extra.
            context.startActivityForResult(intent, 3)
        }

        /**
         * Opens view-only mode; it is started without a request code, so nothing comes back to the
         * caller.
         */
        fun startIntent(context: Context, positionBean: PositionBean) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra("position", positionBean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs each lifecycle call from the activity, which this and the overrides
        // below forward.
        map.onCreate(savedInstanceState)
        aMap = map.map
        // positionBean is assigned only in the no-argument onCreate, so this branch sees the extra
        // only if that has already run within super.onCreate.
        if (positionBean != null) {
            ac_map_et_search.visibility = View.GONE
            ac_map_ll.visibility = View.GONE
            // Both coordinates are force-unwrapped, so a passed bean with a null latitude or
            // longitude throws here.
            val latLng = LatLng(positionBean?.latitude!!, positionBean?.longitude!!)
            val markerOption = MarkerOptions()
            markerOption.position(latLng)
                .title(positionBean?.address)
                .snippet(positionBean?.address)
                .visible(true)
            markerOption.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_location
                    )
                )
            )
            aMap?.addMarker(markerOption)
            // Centers on the marker at zoom 18, with a 30-degree tilt and a north-up bearing.
            aMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 30f, 0f)))
        } else {
            // Picking mode: making the map use this activity as its location source leads to
            // activate and the first location fix.
            setUpMap()
        }
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
        // Stopping and dropping the client here makes activate build a new one when the map asks
        // again, so a fresh one-shot fix runs on return.
        deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
        // This is normally already null after onPause; the check covers a client that is still
        // alive.
        if (null != locationClient) {
            locationClient?.onDestroy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onCreate() {
        setContentView(R.layout.activity_map)
        if (intent.getSerializableExtra("position") != null) {
            positionBean = intent.getSerializableExtra("position") as PositionBean?
        }
    }

    override fun initView() {
        enableNavigation()
        setTitle("位置")
        if (positionBean == null) {
            initMenuView()
        }

        ac_map_et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchText = ac_map_et_search.text.toString()
                // Returning false for blank text leaves the action unhandled, so neither a search
                // nor the progress dialog starts.
                if (searchText.isNullOrBlank()) {
                    return@setOnEditorActionListener false
                }
                UiUtils.hideSoftKeyboard(this, listOf(ac_map_et_search))
                ProgressDialogUtils.show(this, "搜索中")
                // Empty type and city leave the search unrestricted by category and city. One page
                // of up to 100 results is requested, and the answer arrives in onPoiSearched.
                val query = PoiSearch.Query(searchText, "", "")
                query.pageSize = 100
                query.pageNum = 0
                val poiSearch = PoiSearch(this, query)

                poiSearch.setOnPoiSearchListener(this)
                poiSearch.searchPOIAsyn()
            }
            // Any other editor action is also reported as handled.
            return@setOnEditorActionListener true
        }
        initCurrentRecyclerView()
        initHistoryRecyclerView()
        initRadioGroup()
    }

    private fun initHistoryRecyclerView() {
        val sp = getSharedPreferences("MQ", Context.MODE_PRIVATE)
        val historyString = sp.getString("historyPosition", "")
        // A missing or empty preference leaves historyData as the empty list.
        if (!TextUtils.isEmpty(historyString)) {
            val type = object : TypeToken<MutableList<PositionBean>>() {}.type
            historyData = Gson().fromJson(historyString, type)
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ac_map_rv_history.layoutManager = layoutManager

        // History rows start unchecked.
        historyAdapterData.addAll(historyData.map {
            MapUIBean(it.name, it.address, false)
        })

        historyAdapter = MapAdapter(historyAdapterData)
        ac_map_rv_history.swapAdapter(historyAdapter, true)
    }

    private fun initRadioGroup() {
        ac_map_rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.ac_map_rb_current) {
                ac_map_rv_current.visibility = View.VISIBLE
                ac_map_rv_history.visibility = View.GONE
            } else {
                ac_map_rv_current.visibility = View.GONE
                ac_map_rv_history.visibility = View.VISIBLE
            }
        }
    }

    private fun initCurrentRecyclerView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ac_map_rv_current.layoutManager = layoutManager
        // currentData is normally still empty here; onRegeocodeSearched and onPoiSearched later
        // refill both lists and notify this adapter.
        currentAdapterData.addAll(currentData.map {
            MapUIBean(it.name, it.address, false)
        })
        currentAdapter = MapAdapter(currentAdapterData)
        ac_map_rv_current.swapAdapter(currentAdapter, true)
    }

    private fun initMenuView() {
        toolbar.setMenu("确定") {
            val intent = Intent()
            if (ac_map_rv_current.visibility == View.VISIBLE) {
                // selected indexes into currentData, which mirrors currentAdapterData row for row.
                // With no place located or found yet, the result carries no "position" extra, as
                // with empty history below.
                if (currentData.isNotEmpty()) {
                    intent.putExtra("position", currentData[currentAdapter?.getSelected()!!])
                    // the chosen place goes to the front of the saved history
                    historyData.add(0, currentData[currentAdapter?.getSelected()!!])
                    saveHistoryData()
                }
            } else if (ac_map_rv_history.visibility == View.VISIBLE) {
                if (historyData.isNotEmpty()) {
                    intent.putExtra("position", historyData[historyAdapter?.getSelected()!!])
                }
            }
            // RESULT_OK is sent even when no extra was added, so the caller sees success with no
            // place when the chosen list was empty.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // commit writes synchronously before finish runs. The stored list grows by one entry per
    // confirm, and the same place chosen twice is stored twice.
    private fun saveHistoryData() {
        this@MapActivity.getSharedPreferences(
            "MQ",
            Context.MODE_PRIVATE
        ).edit()
            .putString("historyPosition", Gson().toJson(historyData))
            .commit()
    }

    override fun deactivate() {
        listener = null
        if (null != locationClient) {
            locationClient?.stopLocation()
            locationClient?.onDestroy()
        }
        locationClient = null
    }

    // Called by the map once setLocationSource and isMyLocationEnabled are set in setUpMap.
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.listener = listener
        // View-only mode never starts locating.
        if (positionBean != null) {
            return
        }
        // An existing client is reused; after deactivate it is null, so a new client is built.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationOption?.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // One fix only: the client reports once to onLocationChanged and does not keep
            // tracking.
            locationOption?.isOnceLocation = true
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Fixes that arrive after deactivate has cleared listener are dropped.
        if (listener != null && location != null) {
            // errorCode 0 is success; any other code is only logged, and the lists stay unchanged.
            if (location.errorCode == 0) {
                listener?.onLocationChanged(location)
                aMap!!.moveCamera(CameraUpdateFactory.zoomTo(18f))
                // Created on the first successful fix and reused for later fixes.
                if (geoCoderSearch == null) {
                    geoCoderSearch = GeocodeSearch(this)
                    geoCoderSearch?.setOnGeocodeSearchListener(this)
                }
                // The reverse geocode searches within 2000 meters of the fix, with coordinates in
                // AMap's own system; the answer arrives in onRegeocodeSearched.
                val query =
                    RegeocodeQuery(
                        LatLonPoint(location.latitude, location.longitude),
                        2000f,
                        GeocodeSearch.AMAP
                    )
                geoCoderSearch?.getFromLocationAsyn(query)
            } else {
                val errText =
                    "定位失败," + location.errorCode + ": " + location.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        // 1000 is the AMap services' success code.
        if (code == 1000 && result != null) {
            // pois is force-unwrapped below, so a result without an address or POI list throws.
            val pois = result.regeocodeAddress?.pois
            currentData.clear()
            currentData.addAll(pois!!.map {
                // The constructor receives longitude before latitude, the reverse of the LatLng
                // order used in onCreate.
                PositionBean(
                    it.latLonPoint.longitude,
                    it.latLonPoint.latitude,
                    it.title,
                    it.snippet
                )
            })
            currentAdapterData.clear()
            currentAdapterData.addAll(currentData.map {
                MapUIBean(
                    it.name,
                    it.address,
                    false
                )
            })
            // The first row is pre-checked so a selection exists by default. An empty result
            // leaves the list empty, and confirm then returns no place.
            if (currentAdapterData.isNotEmpty()) {
                currentAdapterData[0].isChecked = true
            }
            currentAdapter?.notifyDataSetChanged()
        } else {
            Log.e("AmapErr", "获取信息失败")
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
        TODO("not implemented")
    }

    private fun setUpMap() {
        aMap?.setLocationSource(this)
        aMap?.uiSettings?.isMyLocationButtonEnabled = true
        aMap?.isMyLocationEnabled = true
        setUpLocationStyle()
    }

    private fun setUpLocationStyle() {
        // A transparent stroke and fill with zero stroke width hide the accuracy circle, leaving
        // only the icon.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location))
        myLocationStyle.strokeColor(resources.getColor(android.R.color.transparent))
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.radiusFillColor(resources.getColor(android.R.color.transparent))
        aMap!!.myLocationStyle = myLocationStyle
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {
        // This dismisses the dialog too, so it closes whichever POI callback arrives.
        ProgressDialogUtils.dismiss()
    }

    // Refills the lists the same way as onRegeocodeSearched, but from the keyword search,
    // replacing the nearby places with the results.
    override fun onPoiSearched(result: PoiResult?, code: Int) {
        ProgressDialogUtils.dismiss()
        if (code == 1000) {
            // A success code with a null result leaves the list untouched.
            if (result != null) {
                val pois = result.pois
                currentData.clear()
                currentData.addAll(pois.map {
                    PositionBean(
                        it.latLonPoint.longitude,
                        it.latLonPoint.latitude,
                        it.title,
                        it.snippet
                    )
                })
                currentAdapterData.clear()
                currentAdapterData.addAll(currentData.map {
                    MapUIBean(
                        it.name,
                        it.address,
                        false
                    )
                })
                if (currentAdapterData.isNotEmpty()) {
                    currentAdapterData[0].isChecked = true
                }
                currentAdapter?.notifyDataSetChanged()
            }
        } else {
            // On failure, the previous list stays in place.
            MessageUtils.showMessage(this, "搜索失败")
        }
    }
}
