/*
 * Lets the user compose a text, image or video posting, or edit an earlier one, and submit it.
 * Intent extras pick the kind and can carry a Gson-serialized earlier posting that prefills the
 * form. A Publisher built from the intent supplies the title, the kind-specific views, the
 * handling of media results and the final content object. Position and identity come from other
 * screens, or from a one-shot AMap fix, and are kept in fields. generatePublishContent reads those
 * fields when the toolbar action is tapped. The payment-mode switch shows or hides the charge row
 * and is saved to preferences on submission.
 */
package com.fenratix.ui.publish

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.StrictMode
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.PositionBean
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.bean.publish.ImagePublishInfo
import com.fenratix.bean.publish.TextPublishInfo
import com.fenratix.bean.publish.VideoPublishInfo
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.publish.helper.PublishContent
import com.fenratix.ui.publish.helper.Publisher
import com.fenratix.ui.publish.helper.PublisherProvider
import com.fenratix.ui.view.InputDialog
import com.fenratix.utils.StringUtils
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Registered as its own AMap listener, so the single fix requested in startLocation is delivered
 * to onLocationChanged.
 */
class PublishActivity : BaseActivity(), AMapLocationListener {
    /**
     * Filled from the result for request code 2 and handed back to IdentitySelectionActivity on
     * the next open. It is also the only way to pass the identity check when the user has no
     * identity on record.
     */
    private var selectedIdentityList: IntArray? = null
    /**
     * Comes from one of three places: the prefilled posting, onLocationChanged, or the result for
     * request code 3. It is null until one of them runs, and generatePublishContent refuses to
     * build while it is null.
     */
    private var selectedPosition: PositionBean? = null
    /**
     * Built lazily from this activity and its intent, so the first access (setTitle in initView)
     * decides which Publisher serves the screen.
     */
    private val publisher: Publisher by lazy {
        PublisherProvider().getPublisher(this, intent)
    }

    /**
     * A missing extra gives 0, which publishInfo and the companion builders both treat as the text
     * kind.
     */
    private val publishType: Int by lazy {
        intent.getIntExtra("publishType", 0)
    }

    /**
     * Null when the "publish" extra is absent or empty, which marks a new posting. Otherwise the
     * JSON is parsed into the subclass matching publishType: 1 gives image, 2 gives video, and
     * anything else gives text.
     */
    private val publishInfo: BasePublishInfo? by lazy {
        if (intent.getStringExtra("publish").isNullOrEmpty()) {
            null
        } else {
            when (publishType) {
                1 -> Gson().fromJson(
                    intent.getStringExtra("publish"),
                    ImagePublishInfo::class.java
                )
                2 -> Gson().fromJson(
                    intent.getStringExtra("publish"),
                    VideoPublishInfo::class.java
                )
                else -> Gson().fromJson(
                    intent.getStringExtra("publish"),
                    TextPublishInfo::class.java
                )
            }
        }
    }

    /**
     * Read once from the "MQ" preferences. It is only the default, because a prefilled posting's
     * iPay replaces it in initView.
     */
    private val is400Mode: Boolean by lazy {
        getSharedPreferences("MQ", Context.MODE_PRIVATE).getBoolean("mode400", false)
    }


    override fun onCreate() {
        setContentView(R.layout.activity_publish)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        }
    }

    override fun initView() {
        setTitle(publisher.title)
        enableNavigation()
        // publishInfo may be null here, so the Publisher must cope with both a new posting and an
        // edit.
        publisher.initView(publishInfo)
        initMenuView()

        initFirstPublishView()
        initTitleView()
        initIdentityView()
        initSexView()
        initMobileView()
        initPositionView()

        // Prefs value first; the let block below overwrites it with the posting's own iPay (1
        // means on) when editing.
        findViewById<Switch>(R.id.ac_publish_switch_money_mode).isChecked = is400Mode

        publishInfo?.let {
            findViewById<EditText>(R.id.ac_publish_et_content).setText(it.content)
            findViewById<EditText>(R.id.ac_publish_et_comment).setText(it.remark)
            findViewById<Switch>(R.id.ac_publish_switch_money_mode).isChecked = it.iPay == 1
        }


        // Applies the starting visibility once, because the change listener below only fires on
        // later toggles.
        if (findViewById<Switch>(R.id.ac_publish_switch_money_mode).isChecked) {
            findViewById<View>(R.id.divider_charge).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).setOnClickListener {
                ChargeActivity.startIntent(this, 5)
            }
        } else {
            findViewById<View>(R.id.divider_charge).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).visibility = View.GONE
        }

        findViewById<Switch>(R.id.ac_publish_switch_money_mode).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<View>(R.id.divider_charge).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).setOnClickListener {
                    ChargeActivity.startIntent(this, 5)
                }
            } else {
                findViewById<View>(R.id.divider_charge).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ac_publish_rl_charge).visibility = View.GONE
            }
        }
        // This listener opens ChargeActivity without the extra argument used by the charge row.
        findViewById<View>(R.id.divider_charge).setOnClickListener {
            ChargeActivity.startIntent(this)
        }
    }

    /**
     * RxPermissions emits true only when every listed permission is granted, and only then runs
     * next. Any denial shows a toast and skips next entirely.
     */
    private fun initPermissionCheck(next: () -> Unit) {
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    next()
                } else {
                    Toast.makeText(this, "不打开相关权限无法定位", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * An edit restores the saved address and coordinates without asking for a fix. A new posting
     * starts a location request instead.
     */
    private fun initPositionView() {
        publishInfo?.let {
            findViewById<TextView>(R.id.ac_publish_et_position).text = it.address
            // The posting carries no separate street address, so the fourth field is left null.
            selectedPosition = PositionBean(it.longitude, it.latitude, it.address, null)
        } ?: run {
            startLocation()
        }

        // The map screen is reached only after the permission check passes; onActivityResult reads
        // its PositionBean under request code 3.
        findViewById<RelativeLayout>(R.id.ac_publish_rl_position).setOnClickListener {
            initPermissionCheck {
                MapActivity.startIntent(this)
            }
        }
    }

    /**
     * The client is built inside the permission callback, so no location request is made if any
     * permission is denied.
     */
    private fun startLocation() {
        initPermissionCheck {
            val mLocationClient = AMapLocationClient(this)
            val mLocationOption = AMapLocationClientOption()
            mLocationClient.setLocationListener(this)
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // Once mode delivers a single result to onLocationChanged rather than a stream of
            // updates.
            mLocationOption.isOnceLocation = true
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.startLocation()
        }
    }

    /**
     * When validation fails, generatePublishContent returns null after its toast, and nothing is
     * published.
     */
    private fun initMenuView() {
        toolbar.setMenu("发布") {
            val content = generatePublishContent()
            content?.let {
                publisher.publish(it, publishInfo)
                // Set right after the publish call whenever content was built, independent of what
                // publish itself does.
                GlobalConfig.refreshData = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches need RESULT_OK, and the extras are null-safe so a missing Intent just
        // yields nulls.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val text = data?.getStringExtra("text")
            selectedIdentityList = data?.getIntArrayExtra("ids")
            findViewById<TextView>(R.id.ac_publish_et_identity).text = text
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            selectedPosition = data?.getSerializableExtra("position") as PositionBean?
            selectedPosition?.let {
                findViewById<TextView>(R.id.ac_publish_et_position).text = it.name
            }
        } else {
            // This also receives cancelled or failed results for codes 2 and 3, because those fall
            // through the first two conditions.
            publisher.handleMediaResult(requestCode, resultCode, data)
        }
    }

    /**
     * With no user, the method returns early and the layout's default visibility stands. With both
     * a title and an identity on record, the identity and sex rows are hidden and the name field
     * is locked, so the stored values are used as they are.
     */
    private fun initFirstPublishView() {
        val user = GlobalConfig.userInfo ?: return
        if (TextUtils.isEmpty(user.title)
            || user.identity.isNullOrEmpty()
        ) {
            findViewById<TextView>(R.id.ac_publish_tv_first_hint).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_identity).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_sex).visibility = View.VISIBLE
            findViewById<View>(R.id.ac_publish_divider_sex).visibility = View.VISIBLE
            findViewById<EditText>(R.id.ac_publish_et_last_name).isEnabled = true
        } else {
            findViewById<TextView>(R.id.ac_publish_tv_first_hint).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_identity).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ac_publish_rl_sex).visibility = View.GONE
            findViewById<View>(R.id.ac_publish_divider_sex).visibility = View.GONE
            findViewById<TextView>(R.id.ac_publish_tv_last_name).text = "您的称呼"
            findViewById<EditText>(R.id.ac_publish_et_last_name).isEnabled = false
        }
    }

    private fun initTitleView() {
        // Runs after initFirstPublishView, so a locked name field still receives the stored title.
        val user = GlobalConfig.userInfo
        if (user != null) {
            user.title?.let {
                findViewById<EditText>(R.id.ac_publish_et_last_name).setText(it)
            }
        }
    }

    private fun initIdentityView() {
        findViewById<RelativeLayout>(R.id.ac_publish_rl_identity).setOnClickListener {
            IdentitySelectionActivity.startIntent(this, selectedIdentityList)
        }
    }

    private fun initSexView() {
        val user = GlobalConfig.userInfo
        if (user != null) {
            // sex 1, 2, 0 maps to the radio group's children 0, 1, 2
            ((findViewById<RadioGroup>(R.id.ac_publish_rg_sex)
                .getChildAt((user.sex + 2) % 3)) as RadioButton)
                .isChecked = true
        }
    }

    /**
     * When both exist, the user's number is set second and replaces the posting's number in the
     * field and in the edit dialog.
     */
    private fun initMobileView() {
        publishInfo?.let {
            setMobileViewData(it.mobile)
        }

        val user = GlobalConfig.userInfo
        if (user != null) {
            setMobileViewData(user.mobile)
        }
    }

    /**
     * The dialog always opens with the mobile passed here, not with whatever was typed or
     * confirmed since. onSure writes the text unchecked, and the format is only validated at
     * submission.
     */
    private fun setMobileViewData(mobile: Long) {
        findViewById<EditText>(R.id.ac_publish_et_phone).setText(mobile.toString())
        findViewById<ImageView>(R.id.ac_publish_iv_edit).setOnClickListener {
            InputDialog("手机号", mobile.toString(), object : InputDialog.InputDialogListener {
                override fun onSure(text: String) {
                    findViewById<EditText>(R.id.ac_publish_et_phone).setText(text)
                }
            }, InputType.TYPE_CLASS_PHONE)
                .show(supportFragmentManager, "mobile")
        }
    }

    /**
     * Checks run in this order: phone, content, position, title, then identity. The first failure
     * shows a toast and returns null.
     */
    private fun generatePublishContent(): PublishContent? {
        val phone = findViewById<EditText>(R.id.ac_publish_et_phone)

        // This check runs before the later toLong call, which throws on any text that is not a
        // plain integer.
        if (!StringUtils.isPhoneNumber(phone.text.toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return null
        }

        val contentEditText = findViewById<EditText>(R.id.ac_publish_et_content)
        if (TextUtils.isEmpty(contentEditText.text.toString())) {
            Toast.makeText(this, "文字不能为空", Toast.LENGTH_SHORT).show()
            return null
        }
        val content = contentEditText.text.toString()

        // When no position was chosen, the whole block is skipped and control reaches the position
        // toast at the end.
        selectedPosition?.let {
            // Six decimals, so a longitude of 116.3974 is sent as "116.397400".
            val lon = String.format("%.6f", it.longitude)
            val lat = String.format("%.6f", it.latitude)
            val name = it.name

            val titleEditText = findViewById<EditText>(R.id.ac_publish_et_last_name)
            if (TextUtils.isEmpty(titleEditText.text.toString())) {
                Toast.makeText(this, "姓氏不能为空", Toast.LENGTH_SHORT).show()
                return null
            }

            val title = titleEditText.text.toString()

            val iPay = if (findViewById<Switch>(R.id.ac_publish_switch_money_mode).isChecked) {
                1
            } else {
                0
            }


            // Saved before the identity check, so the switch state is remembered even if that
            // check then rejects the submission.
            getSharedPreferences("MQ", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("mode400", findViewById<Switch>(R.id.ac_publish_switch_money_mode).isChecked)
                .apply()

            // A state where neither button is checked maps to 0, matching the sex value that
            // initSexView places on the third child.
            val sex = when {
                findViewById<RadioButton>(R.id.ac_publish_rb_male).isChecked -> 1
                findViewById<RadioButton>(R.id.ac_publish_rb_female).isChecked -> 2
                else -> 0
            }

            val user = GlobalConfig.userInfo
            // When userInfo is null, user?.identity is null, so a non-empty selectedIdentityList
            // becomes mandatory. A user who already has an identity passes with no selection.
            if (user?.identity.isNullOrEmpty() && (selectedIdentityList == null || selectedIdentityList!!.isEmpty())) {
                Toast.makeText(this, "身份不能为空", Toast.LENGTH_SHORT).show()
                return null
            }

            // The phone field is read again here, not taken from the earlier local, though both
            // refer to the same EditText.
            return publisher.generatePublishContent(
                lon,
                lat,
                name,
                content,
                title,
                findViewById<EditText>(R.id.ac_publish_et_phone).text.toString().toLong(),
                iPay,
                sex,
                selectedIdentityList,
                findViewById<EditText>(R.id.ac_publish_et_comment).text.toString())
        }

        // Reached only when selectedPosition was null, because every path inside the let block
        // returns.
        Toast.makeText(this, "位置不能为空", Toast.LENGTH_SHORT).show()
        return null
    }

    /**
     * A null result or a failed fix (error code other than 0) is ignored. The POI name becomes the
     * display name and the street address goes in the fourth field.
     */
    override fun onLocationChanged(result: AMapLocation?) {
        result?.takeIf { it.errorCode == 0 }?.let {
            findViewById<TextView>(R.id.ac_publish_et_position).text = it.poiName
            selectedPosition =
                PositionBean(
                    it.longitude,
                    it.latitude,
                    it.poiName,
                    it.address
                )
        }
    }

    companion object {
        fun startIntent(context: Context) {
            context.startActivity(Intent(context, PublishActivity::class.java))
        }

        /**
         * The whole intent, including isCamera, goes to PublisherProvider, which is where the
         * image Publisher can read it.
         */
        fun startIntentWithImage(context: Context, isCamera: Boolean) {
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra("publishType", 1)
            intent.putExtra("isCamera", isCamera)
            context.startActivity(intent)
        }

        fun startIntentWithVideo(context: Context) {
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra("publishType", 2)
            context.startActivity(intent)
        }

        /**
         * The type string maps to the same codes that publishInfo uses to choose a class when
         * parsing, so an "image" posting comes back as ImagePublishInfo. The JSON is written with
         * a plain Gson instance, matching the one that reads it.
         */
        fun startIntentWithPublishInfo(context: Context, publishInfo: BasePublishInfo) {
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra(
                "publishType", when(publishInfo.type) {
                    "image" -> 1
                    "video" -> 2
                    else -> 0
                }
            )
            intent.putExtra("publish", Gson().toJson(publishInfo))
            context.startActivity(intent)
        }
    }
}
