/*
 * Shows one product's details, identified by the "id" extra and an optional "location" extra, as a
 * fixed three-row list, with favourite, grey-list, call and share actions. onCreate sets up the
 * repositories and reads the extras. initView wires the buttons and the toolbar share menu.
 * onStart fetches the product again each time the screen becomes visible and rebuilds the list
 * adapter. The favourite and grey-list buttons start from the fetched flags and are then flipped
 * locally on each successful toggle.
 */
package com.fenratix.ui.index.product

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.action.ActionExecutor
import com.fenratix.bean.product.ProductDetail
import com.fenratix.im.IMRepository
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.SpacesItemDecoration
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.eventData
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.PermissionManager
import com.fenratix.utils.QQHelper
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : BaseActivity() {
    // Required product id from the starting intent; every repository call here is keyed by it.
    private lateinit var id: String
    private var location: String? = null
    // Replaced with a new instance on every detail fetch, and null when the fetch yields no
    // product.
    private var adapter: ProductDetailAdapter? = null
    private var productDetail: ProductDetail? = null

    // Assigned in onCreate; reading any of these lateinit repositories before that throws.
    private lateinit var configRepository: ConfigRepository
    private lateinit var productRepository: ProductRepository
    private lateinit var imRepository: IMRepository

    override fun initView() {
        enableNavigation()
        setTitle("商品详情")
        initShareMenu()
        initRecyclerView()

        // Each of these button actions exits early if the user is not logged in.
        ac_product_detail_tv_favourite.setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            productRepository.toggleProductFavourite(id) {
                // The button state is flipped locally rather than re-read from the server. For
                // example, an unselected button becomes selected after a successful toggle and
                // shows the "added" message.
                ac_product_detail_tv_favourite.isSelected = !(ac_product_detail_tv_favourite.isSelected)
                if (ac_product_detail_tv_favourite.isSelected) {
                    MessageUtils.showMessage(this, "收藏成功")
                } else {
                    MessageUtils.showMessage(this, "取消收藏成功")
                }
            }
        }

        ac_product_detail_tv_gray_list.setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            productRepository.toggleProductGreyList(id) {
                ac_product_detail_tv_gray_list.isSelected = !(ac_product_detail_tv_gray_list.isSelected)
                if (ac_product_detail_tv_gray_list.isSelected) {
                    MessageUtils.showMessage(this, "加入灰名单成功")
                } else {
                    MessageUtils.showMessage(this, "删除灰名单成功")
                }
            }
        }

		ac_product_detail_bt_call.setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
			// The number is fetched on demand and then passed to the dialer.
			productRepository.getProductMobile(id) {
				ActionExecutor.callNumber(this, it)
			}
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_product_detail)
        configRepository = ConfigRepository(this)
        productRepository = ProductRepository(this)
        imRepository = IMRepository(this)

        // The !! makes a launch without an "id" extra crash here, so startIntent is the expected
        // entry point.
        id = intent.getStringExtra("id")!!
        location = intent.getStringExtra("location")
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so returning from another screen refreshes the favourite and
        // grey-list states.
        getProductDetailData()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ac_product_detail_rv.layoutManager = layoutManager
        ac_product_detail_rv.addItemDecoration(SpacesItemDecoration(null, resources.getDimensionPixelSize(R.dimen.margin_10)))
    }

    private fun initShareMenu() {
        toolbar.setMenu("分享") {
            // Logs the click event before fetching the share content, so a click is counted even
            // if the fetch fails.
            eventData("ClickShare", "0")
            configRepository.getProductShare(id) {
                ShareDialog(it).show(
                        supportFragmentManager,
                        "share"
                )
            }
        }
    }

    private fun getProductDetailData() {
        productRepository.getProductDetail(id, location) {
            productDetail = it
            // The header thumb is the first thumb image, or null when the list is null or empty.
            // With no product the adapter is null and the list shows nothing.
            adapter = productDetail?.let { productDetailNotNull ->
                ProductDetailAdapter(productDetailNotNull, productDetailNotNull.thumb?.let { list ->
                    if (!list.isNullOrEmpty()) list[0] else null
                })
            }
            ac_product_detail_rv.adapter = adapter
            // A missing product clears both buttons.
            ac_product_detail_tv_favourite.isSelected = productDetail != null && productDetail!!.collect
            ac_product_detail_tv_gray_list.isSelected = productDetail != null && productDetail!!.isGrey
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to QQHelper so QQ sharing can finish its callback.
        QQHelper.instance.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * location may be null and is passed through to the detail request unchanged.
         */
        fun startIntent(context: Context, id: String, location: String?) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("location", location)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only clears the shared-success flag, so a stale true value does not carry over to later
        // checks.
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
        }
    }
}
