/*
 * Hosts a form screen that gathers contact, route, vehicle, cargo, time, loading, payment, fee and
 * remark fields, optionally prefilled from a GoodSourcePublishInfo passed as JSON in the intent
 * extra "info". initView calls initData first, which decodes that extra and asks ConfigRepository
 * for option lists. The callbacks store those lists in fields and, when prefill data exists,
 * resolve its ids against them and write the text into the views. Most remaining init methods
 * attach click listeners, usually instances of separate listener classes handed this activity. Car
 * type and identity choices come back through onActivityResult, which replaces the matching
 * selection fields and their display text.
 */
package com.fenratix.ui.publish

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.CarLongBean
import com.fenratix.bean.CarTypeBean
import com.fenratix.bean.CityBean
import com.fenratix.bean.CostTypeBean
import com.fenratix.bean.GoodSourceParam
import com.fenratix.bean.HandlingTypeBean
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.UseCarTypeBean
import com.fenratix.bean.publish.GoodSourcePublishInfo
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.GoodSourceRepository
import com.fenratix.repository.UserRepository

class PublishGoodSourceActivity : BaseActivity() {

    /**
     * Option lists from ConfigRepository.getGoodSourceParams; stays null until that callback runs,
     * and both initCarTypeView and onActivityResult read it.
     */
    var goodSourceParam: GoodSourceParam? = null

    var cityList: List<CityBean>? = null
    var productCategoryList: List<ProductCategory>? = null
    var selectedDateIndex: Int = 0
    var selectedDetailIndex: Int = 0
    var selectedTime: String? = null

    var selectedHandlingType: HandlingTypeBean? = null
    var selectedFeeAmount: Int? = null
    var selectedFeeUnit: CostTypeBean? = null
    /**
     * Identity ids set only by the requestCode 2 branch of onActivityResult; null before that, and
     * passed to IdentitySelectionActivity whenever the identity row is clicked.
     */
    var selectedIdentityList: IntArray? = null

    /**
     * Each route is a province, city, county chain where every level is a child of the one above;
     * setCityViewData with type 1 reads the source trio and with type 2 the target trio.
     */
    var sourceSelectedProvince: CityBean? = null
    var sourceSelectedCity: CityBean? = null
    var sourceSelectedCounty: CityBean? = null
    var targetSelectedProvince: CityBean? = null
    var targetSelectedCity: CityBean? = null
    var targetSelectedCounty: CityBean? = null

    var useCarTypeSelected: UseCarTypeBean? = null
    /**
     * Car length and car type selections can hold several entries; initData fills them by matching
     * ids, while onActivityResult fills them by list position.
     */
    var carLongSelected: List<CarLongBean>? = null
    var carTypeSelected: List<CarTypeBean>? = null

    var goodSourceRepository: GoodSourceRepository? = null
    /**
     * Prefill data decoded from the "info" extra; null when the extra is missing or empty, which
     * makes the initData callbacks skip all prefilling and makes initMobileView fall back to the
     * user's mobile.
     */
    var goodSourcePublishInfo: GoodSourcePublishInfo? = null

    private var configRepository: ConfigRepository? = null
    private var userRepository: UserRepository? = null

    companion object {
        /**
         * Serializes publishInfo with Gson under the "info" key; initData reads that same key
         * back, so the key and the GoodSourcePublishInfo shape must match on both sides.
         */
        fun startIntent(context: Context, publishInfo: GoodSourcePublishInfo) {
            val intent = Intent(context, PublishGoodSourceActivity::class.java)
            intent.putExtra("info", Gson().toJson(publishInfo))
            context.startActivity(intent)
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_publish_good_source)
    }

    override fun initView() {
        // initData must run first so goodSourcePublishInfo is already set when initMobileView
        // reads it.
        initData()
        enableNavigation()
        title = "发布货源"
        initFirstPublishView()
        initTitleView()
        initIdentityView()
        initSexView()
        initMobileView()
        // Type 1 wires the source row and type 2 the target row.
        initCityView(1)
        initCityView(2)
        initCarTypeView()
        initGoodTitleView()
        initGoodsSourceTimeView()
        initGoodsSourceLoadingView()
        initPaymentView()
        initFeeView()
        initCommentView()
        initButtonView()
    }

    private fun initData() {
        if (!intent.getStringExtra("info").isNullOrEmpty()) {
            // The isNullOrEmpty check keeps a missing or empty extra from reaching Gson, leaving
            // goodSourcePublishInfo null.
            goodSourcePublishInfo = Gson().fromJson(intent.getStringExtra("info")!!, GoodSourcePublishInfo::class.java)
        }
        configRepository = ConfigRepository(this)
        userRepository = UserRepository(this)

        configRepository?.getGoodSourceParams { param ->
            goodSourceParam = param
            goodSourcePublishInfo?.let { publishInfo ->
                selectedFeeAmount = publishInfo.haulage
                selectedTime = publishInfo.loadingTime
                // singleOrNull yields null both when no option has the stored id and when more
                // than one does, so an unmatched id leaves that selection unset instead of
                // throwing.
                selectedFeeUnit = param.cost_type.singleOrNull { it.id == publishInfo.costType }
                selectedHandlingType = param.handling_type.singleOrNull { it.id == publishInfo.handlingType }
                useCarTypeSelected = param.use_car_type.singleOrNull { it.id == publishInfo.useCarType }
                // carLong is a comma-separated id list compared as strings. For example, "3,5" or
                // "3, 5" (as publish sends it) selects the entries with ids 3 and 5.
                carLongSelected = param.car_long.filter {
                    publishInfo.carLong.split(",").map { it.trim() }.contains(it.id.toString())
                }
                carTypeSelected = param.car_type.filter {
                    publishInfo.carType.split(",").map { it.trim() }.contains(it.id.toString())
                }
                val feeView: TextView = findViewById(R.id.ac_publish_good_source_et_fee)
                // Amount and unit title are joined with no separator; for example haulage 500 with
                // unit title T shows "500T".
                feeView.text = "${selectedFeeAmount}${selectedFeeUnit?.title}"
                goodSourcePublishInfo?.let {
                    val paymentView: TextView = findViewById(R.id.ac_publish_good_source_et_payment)
                    paymentView.text = it.paymentType
                }
                selectedHandlingType?.let {
                    val loadingView: TextView = findViewById(R.id.ac_publish_good_source_et_loading)
                    loadingView.text = it.title
                }
                goodSourcePublishInfo?.let {
                    val timeView: TextView = findViewById(R.id.ac_publish_good_source_et_time)
                    timeView.text = it.loadingTime
                }
                goodSourcePublishInfo?.let {
                    val titleView: TextView = findViewById(R.id.ac_publish_good_source_et_good_title)
                    titleView.text = it.goodsTitle
                }
                // Built only when the use car type matched; the car length and car type titles are
                // each joined by joinToString's default ", ", so use type U, lengths L1 and L2 and
                // type T1 give "U L1, L2 T1". Both lists are non-null here because the filters
                // above just assigned them.
                if (useCarTypeSelected != null) {
                    val titleView: TextView = findViewById(R.id.ac_publish_good_source_et_car_type)
                    titleView.text = "${useCarTypeSelected!!.title!!} ${carLongSelected!!.joinToString {
                            carLong ->
                        carLong.title!!
                    }} ${carTypeSelected!!.joinToString { carType ->
                        carType.title!!
                    }}"
                }
                goodSourcePublishInfo?.let {
                    val commentView: EditText = findViewById(R.id.ac_publish_good_source_et_comment)
                    commentView.setText(it.remark)
                }
                // Weight and volume are written whenever prefill data exists, independent of which
                // options matched.
                val weightView: EditText = findViewById(R.id.ac_publish_good_source_et_weight)
                weightView.setText(publishInfo.goodsWeight)
                val volumeView: EditText = findViewById(R.id.ac_publish_good_source_et_volume)
                volumeView.setText(publishInfo.goodsVolume)
            }
        }

        configRepository?.getCityList { cityBeans ->
            cityList = cityBeans
            goodSourcePublishInfo?.let {
                // from and to hold province, city and county ids separated by commas, such as
                // "1,12,123"; positions 0 to 2 are read, so each string needs three parts. Each
                // lookup searches only the children of the level above, so an unmatched province
                // leaves city and county null too.
                val from = it.from.split(",")
                val to = it.to.split(",")
                sourceSelectedProvince = cityBeans.singleOrNull { it.id == from[0].toIntOrNull() }
                sourceSelectedCity = sourceSelectedProvince?.children?.singleOrNull { it.id == from[1].toIntOrNull() }
                sourceSelectedCounty = sourceSelectedCity?.children?.singleOrNull { it.id == from[2].toIntOrNull() }
                targetSelectedProvince = cityBeans.singleOrNull { it.id == to[0].toIntOrNull() }
                targetSelectedCity = targetSelectedProvince?.children?.singleOrNull { it.id == to[1].toIntOrNull() }
                targetSelectedCounty = targetSelectedCity?.children?.singleOrNull { it.id == to[2].toIntOrNull() }
                setCityViewData(1)
                setCityViewData(2)
            }
        }

        configRepository?.getProductTypeList { productCategories ->
            productCategoryList = productCategories.filter {
                it.title != "充值中心" && it.title != "出售" &&
                        it.title != "求购" && it.title != "出租" &&
                        it.title != "求租" && it.title != "招工" &&
                        it.title != "找活"
            }
        }
    }

    /**
     * Copies GlobalConfig.userInfo's title into the name field; does nothing when there is no
     * userInfo or its title is null.
     */
    private fun initTitleView() {
        val userInfo = GlobalConfig.userInfo
        userInfo?.let {
            val title = it.title
            title?.let {
                val titleView: EditText = findViewById(R.id.ac_publish_good_source_et_last_name)
                titleView.setText(it)
            }
        }
    }

    private fun initSexView() {
        val userInfo = GlobalConfig.userInfo
        userInfo?.let {
            val radioGroup: RadioGroup = findViewById(R.id.ac_publish_good_source_rg)
            // Maps sex to a RadioGroup child index with (sex + 2) % 3: sex 1 gives child 0, 2
            // gives child 1 and 0 gives child 2, so the group's child order must follow this
            // mapping.
            val radioButton: RadioButton = radioGroup.getChildAt((it.sex + 2) % 3) as RadioButton
            radioButton.isChecked = true
        }
    }

    private fun initFirstPublishView() {
        GlobalConfig.userInfo?.let {
            // The hint, identity row and sex row show only when the user has an empty title or no
            // identity; otherwise they are hidden, the name label is replaced and the name field
            // is locked. With no userInfo, visibility stays as the layout defines it.
            if (TextUtils.isEmpty(it.title) || it.identity == null || it.identity.isEmpty()) {
                val hintView: TextView = findViewById(R.id.ac_publish_good_source_tv_first_hint)
                hintView.visibility = View.VISIBLE
                val identityLayout: RelativeLayout =
                    findViewById(R.id.ac_publish_good_source_rl_identity)
                identityLayout.visibility = View.VISIBLE
                val identityDivider: View =
                    findViewById(R.id.ac_publish_good_source_divider_identity)
                identityDivider.visibility = View.VISIBLE
                val sexLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_sex)
                sexLayout.visibility = View.VISIBLE
                val sexDivider: View = findViewById(R.id.ac_publish_good_source_divider_sex)
                sexDivider.visibility = View.VISIBLE
            } else {
                val hintView: TextView = findViewById(R.id.ac_publish_good_source_tv_first_hint)
                hintView.visibility = View.GONE
                val identityLayout: RelativeLayout =
                    findViewById(R.id.ac_publish_good_source_rl_identity)
                identityLayout.visibility = View.GONE
                val identityDivider: View =
                    findViewById(R.id.ac_publish_good_source_divider_identity)
                identityDivider.visibility = View.GONE
                val sexLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_sex)
                sexLayout.visibility = View.GONE
                val sexDivider: View = findViewById(R.id.ac_publish_good_source_divider_sex)
                sexDivider.visibility = View.GONE
                val titleTextView: TextView = findViewById(R.id.ac_publish_good_source_tv_last_name)
                titleTextView.text = "您的称呼"
                val titleEditText: EditText =
                    findViewById(R.id.ac_publish_good_source_et_last_name)
                titleEditText.isEnabled = false
            }
        }
    }

    private fun initIdentityView() {
        val identityLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_identity)
        // The current selectedIdentityList, null before any identity result, is handed over on
        // each click.
        identityLayout.setOnClickListener {
            IdentitySelectionActivity.startIntent(
                this@PublishGoodSourceActivity, selectedIdentityList
            )
        }
    }

    private fun initMobileView() {
        // The elvis branch runs only when goodSourcePublishInfo is null, because the let block
        // returns Unit; a prefilled mobile therefore takes precedence over the user's.
        goodSourcePublishInfo?.let {
            setMobileViewData(it.mobile.toString())
        } ?: run {
            GlobalConfig.userInfo?.let { setMobileViewData(it.mobile.toString()) }
        }
    }

    private fun setMobileViewData(mobile: String) {
        val phoneView: TextView = findViewById(R.id.ac_publish_good_source_et_phone)
        phoneView.text = mobile
        val editView: ImageView = findViewById(R.id.ac_publish_good_source_iv_edit)
        // The edit icon's listener receives the same mobile string that is displayed.
        editView.setOnClickListener(MobileClickListener(this@PublishGoodSourceActivity, mobile))
    }

    // 初始化出发地和目的地
    private fun initCityView(type: Int) {
        // Any type other than 2 falls back to the source views.
        var layout: LinearLayout = findViewById(R.id.ac_publish_good_source_ll_source_pos)
        var cityTextView: TextView = findViewById(R.id.ac_publish_good_source_et_source_pos)
        if (type == 2) {
            layout = findViewById(R.id.ac_publish_good_source_ll_target_pos)
            cityTextView = findViewById(R.id.ac_publish_good_source_et_target_pos)
        }
        layout.setOnClickListener(
            PublishGoodSourceCityClickListener(this@PublishGoodSourceActivity, type, cityTextView)
        )
    }

    private fun setCityViewData(type: Int) {
        var textView = findViewById<TextView>(R.id.ac_publish_good_source_et_source_pos)
        var province = sourceSelectedProvince
        var city = sourceSelectedCity
        var county = sourceSelectedCounty
        if (type == 2) {
            textView = findViewById<TextView>(R.id.ac_publish_good_source_et_target_pos)
            province = targetSelectedProvince
            city = targetSelectedCity
            county = targetSelectedCounty
        }
        // Leaves the text untouched when no province is selected for that route.
        province?.let { prov ->
            var displayText = ""
            // municipalities show only city and county
            if (prov.is_municipality == false) {
                displayText += prov.name
            }
            // City and county names are appended with no separator and a null one adds nothing;
            // province P, city C and county D give "PCD" when is_municipality is false, and "CD"
            // when it is true or null, since only false adds the province.
            displayText += city?.name.orEmpty()
            displayText += county?.name.orEmpty()
            textView.text = displayText
        }
    }

    // 费用
    private fun initFeeView() {
        val feeLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_fee)
        feeLayout.setOnClickListener(FeeClickListener(this@PublishGoodSourceActivity))
    }

    private fun initPaymentView() {
        val paymentLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_payment)
        paymentLayout.setOnClickListener(PaymentClickListener(this@PublishGoodSourceActivity))
    }

    // 装卸
    private fun initGoodsSourceLoadingView() {
        val loadingLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_loading)
        loadingLayout.setOnClickListener(LoadingClickListener(this@PublishGoodSourceActivity))
    }

    // 时间
    private fun initGoodsSourceTimeView() {
        val timeLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_time)
        timeLayout.setOnClickListener(TimeClickListener(this@PublishGoodSourceActivity))
    }

    // 货物标题
    private fun initGoodTitleView() {
        val titleLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_good_title)
        titleLayout.setOnClickListener(GoodTitleClickListener(this@PublishGoodSourceActivity))
    }

    // 车型
    private fun initCarTypeView() {
        val carTypeLayout: RelativeLayout = findViewById(R.id.ac_publish_good_source_rl_car_type)
        carTypeLayout.setOnClickListener {
            // Clicks do nothing until goodSourceParam has loaded; the current selection is passed
            // as ids, with car lengths and car types as int arrays that are null while unset.
            goodSourceParam?.let { param ->
                val useCarType = useCarTypeSelected?.id
                val carLong = carLongSelected?.map { it.id }?.toIntArray()
                val carType = carTypeSelected?.map { it.id }?.toIntArray()
                CarTypeActivity.startIntent(
                    this@PublishGoodSourceActivity, param, useCarType, carLong, carType
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 reads the car selections and code 2 the identity selections; any other code or a
        // non-OK result changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result holds positions in goodSourceParam's lists rather than ids, unlike the id
            // matching in initData; for example carLongBean [0, 2] selects car_long[0] and
            // car_long[2]. The use car type position defaults to 0 when the extra is absent.
            val index = data?.getIntExtra("userCarTypeBean", 0)
            val carLongIndexes = data?.getIntegerArrayListExtra("carLongBean")
            val carTypeIndexes = data?.getIntegerArrayListExtra("carTypeBean")

            // Relies on goodSourceParam having loaded, since the positions index into its lists.
            useCarTypeSelected = goodSourceParam?.use_car_type?.get(index!!)
            carLongSelected = carLongIndexes?.map { goodSourceParam?.car_long?.get(it)!! }
            carTypeSelected = carTypeIndexes?.map { goodSourceParam?.car_type?.get(it)!! }

            // Same text format as the prefilled car type text in initData, so a reopened selection
            // reads the same.
            val carTypeText =
                "${useCarTypeSelected?.title!!} ${carLongSelected!!.joinToString { it.title!! }} ${
                    carTypeSelected!!.joinToString { it.title!! }
                }"
            val carTypeTextView: TextView = findViewById(R.id.ac_publish_good_source_et_car_type)
            carTypeTextView.text = carTypeText
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            val identityText = data?.getStringExtra("text")
            // Both the ids and the display text come from the result; the text is shown exactly as
            // returned.
            selectedIdentityList = data?.getIntArrayExtra("ids")
            val tvIdentity: TextView = findViewById(R.id.ac_publish_good_source_et_identity)
            tvIdentity.text = identityText
        }
    }

    // 备注
    private fun initCommentView() {
        val commentView: EditText = findViewById(R.id.ac_publish_good_source_et_comment)
        // Remark editing is handled by PublishGoodSourceCommentClickListener, which receives this
        // activity.
        commentView.setOnClickListener(PublishGoodSourceCommentClickListener(this@PublishGoodSourceActivity))
    }

    private fun initButtonView() {
        val freePublishButton: Button = findViewById(R.id.ac_publish_good_source_bt_publish_free)
        // Free publishing is delegated to PublishGoodSourceButtonClickListener, which receives
        // this activity; the selection fields are public vars, so they are reachable from it.
        freePublishButton.setOnClickListener(PublishGoodSourceButtonClickListener(this@PublishGoodSourceActivity))

        val authPublishButton: Button = findViewById(R.id.ac_publish_good_source_bt_publish_auth)
        // The auth button only closes the screen and submits nothing.
        authPublishButton.setOnClickListener {
            finish()
        }
    }
}
