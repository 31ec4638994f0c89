/*
 * Lets the user buy a top placement for a published item, identified by the "id" extra, by
 * choosing cities, trade and product tags and a day count. Location permission triggers a one-shot
 * location fix, which preselects cities from the server city list whose names appear in the
 * located province. Tag lists, the top price and the city list arrive through repository
 * callbacks. Each tag click, day-count change or returned city choice calls updatePrice. The OK
 * button submits an order and opens the charge screen, and a "success_charge" broadcast closes
 * this screen.
 */
package com.fenratix.ui.person.my_publish

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.CityBean
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.TopPrice
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.ProductRepository
import com.fenratix.repository.SubmitTopOrderRequest
import com.fenratix.ui.person.charge.ChargeSelectionActivity
import com.fenratix.ui.view.SpacesItemDecoration
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_publish_stick.*

class PublishStickActivity : BaseActivity(), AMapLocationListener {

    companion object {
        /**
         * The id passed here is read back in loadData with a non-null assertion, so starting the
         * activity without it throws there.
         */
        fun startIntent(context: Context, id: String) {
            val intent = Intent(context, PublishStickActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    internal lateinit var productRepository: ProductRepository

    // Selection indices from this adapter are positions in tradeData, because tradeTagData is
    // always rebuilt from tradeData in the same order.
    internal lateinit var tradeAdapter: TagAdapter
    internal var tradeData: MutableList<ProductCategory> = ArrayList()
    private var tradeTagData: MutableList<TagBean> = ArrayList()

    internal lateinit var productAdapter: TagAdapter
    internal var productData: MutableList<ProductCategory> = ArrayList()
    private var productTagData: MutableList<TagBean> = ArrayList()

    private lateinit var configRepository: ConfigRepository

    internal var selectedCity: List<CityBean>? = null

    private var price: TopPrice? = null
    internal var totalPrice: Double = 0.toDouble()
    internal lateinit var id: String
    // Registered at the end of initView and unregistered in onDestroy, so it is active for the
    // whole visible life of the screen.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "success_charge") {
                finish()
            }
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_publish_stick)
    }

    override fun initView() {
        setTitle("置顶")
        enableNavigation()

        ac_publish_stick_tv_cities.text = "定位中..."

        // The adapters must be created before loadData runs, because its repository callbacks call
        // notifyDataSetChanged on them.
        initLocationPermissions()
        initTradeView()
        initProductView()
        ac_publish_stick_nov.setCallback { updatePrice() }
        ac_publish_stick_tv_stick.setOnClickListener {
            PublishStickCitySelectionActivity.startIntent(this, selectedCity)
        }
        ac_publish_stick_rv_bt_ok.setOnClickListener {
            // totalPrice stays 0 until the top price has loaded and at least one city, trade tag,
            // product tag and positive day count are chosen, so the tap does nothing before then.
            if (totalPrice == 0.0) {
                return@setOnClickListener
            }

            productRepository.submitTopOrder(
                SubmitTopOrderRequest(
                    id = id,
                    city = selectedCity!!.joinToString(",") { it.id.toString() },
                    trade = tradeData
                        .filterIndexed { index, _ ->
                            tradeAdapter.getSelected().contains(
                                index
                            )
                        }
                        .joinToString(",") { it.id.toString() },
                    category = productData
                        .filterIndexed { index, _ ->
                            productAdapter.getSelected().contains(
                                index
                            )
                        }
                        .joinToString(",") { it.id.toString() },
                    day = ac_publish_stick_nov.getValue()!!
                )
            ) {
                // The computed total is passed along so the charge screen shows the same amount
                // shown here.
                ChargeSelectionActivity.startIntent(this, it.order_id, totalPrice)
            }
        }
        loadData()
        registerReceiver(receiver, IntentFilter("success_charge"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result carrying data is read. The "city" extra is a JSON array of
        // CityBean that replaces the located selection.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            selectedCity = Gson().fromJson(
                data.getStringExtra("city"),
                object : TypeToken<List<CityBean>>() {}.type
            )
            if (selectedCity != null) {
                ac_publish_stick_tv_cities.text = selectedCity!!.joinToString(",") { it.name }
                updatePrice()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initTradeView() {
        val mLayoutManager = GridLayoutManager(this, 4)
        ac_publish_stick_rv_class.layoutManager = mLayoutManager
        ac_publish_stick_rv_class.addItemDecoration(
            SpacesItemDecoration(
                resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary),
                resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
            )
        )
        // tradeData is normally still empty here, so the real tags are filled in later by the
        // loadData callback.
        tradeTagData.addAll(tradeData.map { TagBean(it.title) })
        tradeAdapter = TagAdapter(tradeTagData)
        tradeAdapter.setListener(object : Listener {
            override fun onItemClicked(position: Int, selected: Boolean) {
                updatePrice()
            }

        })
        ac_publish_stick_rv_class.adapter = tradeAdapter
    }

    private fun initProductView() {
        val mLayoutManager = GridLayoutManager(this, 4)
        ac_publish_stick_rv_kind.layoutManager = mLayoutManager
        // Unlike the trade grid, the vertical spacing here uses margin_10.
        ac_publish_stick_rv_kind.addItemDecoration(
            SpacesItemDecoration(
                resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary),
                resources.getDimensionPixelSize(R.dimen.margin_10)
            )
        )
        productTagData.addAll(productData.map { TagBean(it.title) })
        productAdapter = TagAdapter(productTagData)
        productAdapter.setListener(object : Listener {
            override fun onItemClicked(position: Int, selected: Boolean) {
                updatePrice()
            }

        })
        ac_publish_stick_rv_kind.adapter = productAdapter
    }

    private fun initLocationPermissions() {
        val rxPermissions = RxPermissions(this)
        // RxPermissions emits a single true only when all four permissions are granted. If any is
        // denied, no location is requested and a toast is shown.
        rxPermissions
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean?) {
                    if (granted!!) {
                        val mLocationClient = AMapLocationClient(this@PublishStickActivity)
                        val mLocationOption = AMapLocationClientOption()
                        mLocationClient.setLocationListener(this@PublishStickActivity)
                        mLocationOption.locationMode =
                            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        // A single high-accuracy fix is requested, and the result is delivered to
                        // onLocationChanged on this activity.
                        mLocationOption.isOnceLocation = true
                        mLocationClient.setLocationOption(mLocationOption)
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(this@PublishStickActivity, "不打开相关权限无法定位", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
    }

    private fun loadData() {
        id = intent.getStringExtra("id")!!

        productRepository = ProductRepository(this)
        // The tag list is cleared and refilled rather than replaced, because the adapter holds a
        // reference to this same list.
        productRepository.getProductCategory("trade") {
            tradeData.clear()
            tradeData.addAll(it)
            tradeTagData.clear()
            tradeTagData.addAll(tradeData.map { TagBean(it.title) })
            tradeAdapter.notifyDataSetChanged()
        }
        productRepository.getProductCategory("product") {
            productData.clear()
            productData.addAll(it)
            productTagData.clear()
            productTagData.addAll(productData.map { TagBean(it.title) })
            productAdapter.notifyDataSetChanged()
        }
        // Until this callback runs, updatePrice leaves the total at 0.
        productRepository.getTopPrice {
            price = it
        }

    }

    private fun updatePrice() {
        // The total is reset first so that each call recomputes it from the current selections.
        // When the price or day count is missing, the label keeps its previous text.
        totalPrice = 0.0
        if (price != null) {
            val dayCount = ac_publish_stick_nov.getValue()
            if (dayCount != null && dayCount > 0) {
                selectedCity?.forEach {
                    var price = price!!.city
                    // a city id of 0 is charged at the country-wide price
                    if (it.id == 0) {
                        price = this.price!!.country
                    }
                    // Each city adds its unit price × selected trade count × selected product
                    // count × days. With city price 10, two non-zero cities, 2 trades, 3 products
                    // and 5 days, each city adds 300, for a total of 600.
                    totalPrice += price * tradeAdapter.getSelected().size * productAdapter.getSelected().size * dayCount
                }
                // When selectedCity is null the loop is skipped, and the label shows ¥0.00.
                ac_publish_stick_tv_price.text = String.format("¥%.2f", totalPrice)
            }
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // The city list is fetched on every location callback. Because isOnceLocation is set, this
        // normally happens once.
        configRepository = ConfigRepository(this)
        configRepository.getCityList {
            if (amapLocation != null) {
                // A city is kept when its name is a substring of the located province. The result
                // may be empty, which leaves the label blank.
                selectedCity = it.filter {
                    amapLocation.province.contains(it.name)
                }
                if (selectedCity != null) {
                    // The total is not recomputed here, so the price label changes only on the
                    // next tag, day-count or city change.
                    ac_publish_stick_tv_cities.text = selectedCity!!.joinToString(",") { it.name }
                }
            }
        }
    }
}
