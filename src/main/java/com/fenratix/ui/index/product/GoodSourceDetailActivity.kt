/*
 * Shows the detail screen for one goods-source listing, whose id and optional location arrive as
 * intent extras. onCreate sets the layout, builds the repositories and reads the extras. initView
 * wires the favourite, grey-list and call buttons and the share menu, and all of them read that
 * state. onStart reloads the detail each time the screen becomes visible, filling the text views
 * and the two toggle states. Share results come back through onActivityResult and are passed to
 * QQHelper.
 */
package com.fenratix.ui.index.product

import android.content.Context
import android.content.Intent
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.action.ActionExecutor
import com.fenratix.bean.product.GoodSourceDetail
import com.fenratix.im.IMRepository
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.GoodSourceRepository
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.PermissionManager
import com.fenratix.utils.QQHelper
import com.fenratix.utils.eventData
import kotlinx.android.synthetic.main.activity_good_source_detail.*

class GoodSourceDetailActivity : BaseActivity() {

    // Holds the last detail loaded in onStart; it stays null until the first load's callback runs.
    private var goodSourceDetail: GoodSourceDetail? = null

    override fun initView() {
        enableNavigation()
        title = "商品详情"
        initShareMenu()
        ac_product_detail_tv_favourite.setOnClickListener {
            // Login is checked before any repository call, so a logged-out user triggers no toggle
            // request.
            if (!PermissionManager.isUserLoginWithAction(this@GoodSourceDetailActivity)) return@setOnClickListener
            productRepository.toggleProductFavourite(id) {
                // The callback flips the view's current selected state instead of reading a value
                // from the server, and the message follows the new state: an unselected star
                // becomes selected and shows 收藏成功.
                ac_product_detail_tv_favourite.isSelected = !ac_product_detail_tv_favourite.isSelected
                if (ac_product_detail_tv_favourite.isSelected) {
                    MessageUtils.showMessage(this@GoodSourceDetailActivity,
                        "收藏成功")
                } else {
                    MessageUtils.showMessage(this@GoodSourceDetailActivity,
                        "取消收藏成功")
                }
            }

        }
        ac_product_detail_tv_gray_list.setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this@GoodSourceDetailActivity)) return@setOnClickListener
            productRepository.toggleProductGreyList(id) {
                // Same local flip as the favourite toggle, applied to the grey-list view.
                ac_product_detail_tv_gray_list.isSelected = !ac_product_detail_tv_gray_list.isSelected
                if (ac_product_detail_tv_gray_list.isSelected) {
                    MessageUtils.showMessage(this@GoodSourceDetailActivity,
                        "加入灰名单成功")
                } else {
                    MessageUtils.showMessage(this@GoodSourceDetailActivity,
                        "删除灰名单成功")
                }
            }
        }

        ac_product_detail_bt_call.setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this@GoodSourceDetailActivity)) return@setOnClickListener
            // The number is fetched on demand because the detail view shows only a masked form of
            // it.
            productRepository.getProductMobile(id) {
                ActionExecutor.callNumber(this@GoodSourceDetailActivity, it)
            }
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_good_source_detail)
        configRepository = ConfigRepository(this)
        goodSourceRepository = GoodSourceRepository(this)
        productRepository = ProductRepository(this)
        imRepository = IMRepository(this)
        // The !! throws if the "id" extra is absent; startIntent always supplies a non-null id.
        id = intent.getStringExtra("id")!!
        // Location may be null, and it is passed to the detail request unchanged.
        location = intent.getStringExtra("location")
    }

    override fun onStart() {
        super.onStart()

        // The request runs on every onStart, so favourite and grey-list states are refreshed after
        // returning from another screen.
        goodSourceRepository.getGoodSourceDetail(id, location)  {
            goodSourceDetail = it
            ac_product_detail_tv_favourite.isSelected = it.collect
            ac_good_source_detail_tv_title.text = it.title
            ac_good_source_detail_tv_name.text = "联系人:${it.contact}"
            // A mobile of 0 counts as no number, and the mobile view then keeps its existing text.
            if (it.mobile != 0L) {
                // mask the first seven digits of the phone number
                val mobile = it.mobile.toString()
                // For a mobile of 13812345678 the view shows *******5678; a number of fewer than
                // seven digits shows as seven asterisks.
                ac_good_source_detail_tv_mobile.text = mobile.replaceRange(0, minOf(7, mobile.length), "*******")
            }
            ac_good_source_detail_tv_car.text = it.car
            ac_good_source_detail_tv_good.text = it.good
            ac_good_source_detail_tv_handling.text = it.handling
            ac_good_source_detail_tv_other.text = it.other
            ac_product_detail_tv_favourite.isSelected = it.collect
            ac_product_detail_tv_gray_list.isSelected = it.isGrey
        }

    }

    override fun onResume() {
        super.onResume()
        // reset the share success flag
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
        }
    }

    /**加载分享字符串*/
    private fun initShareMenu() {
        toolbar.setMenu("分享") {
            eventData("ClickShare", "0")
            // The share content is requested for this id at click time, and the dialog opens only
            // after it arrives.
            configRepository.getProductShare(id) {
                ShareDialog(it).show(supportFragmentManager, "share")
            }
        }
    }

    /**分享回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the QQHelper instance along with the normal
        // handling.
        QQHelper.instance.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Puts both extras under the same keys that onCreate reads back. A null location is stored
         * as a null extra and read back as null.
         */
        fun startIntent(context: Context, id: String, location: String?) {
            val intent = Intent(context, GoodSourceDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("location", location)
            context.startActivity(intent)
        }
    }
    // Set in onCreate; the click listeners and onStart read it, so it must be assigned before any
    // of them run.
    private lateinit var id: String
    private var location: String? = null
    private lateinit var configRepository: ConfigRepository
    private lateinit var goodSourceRepository: GoodSourceRepository
    private lateinit var productRepository: ProductRepository
    private lateinit var imRepository: IMRepository

}
