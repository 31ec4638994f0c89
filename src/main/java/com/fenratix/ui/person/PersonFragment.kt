/*
 * Builds the personal-centre screen. onCreateView inflates fragment_person once and fills it with
 * the shortcut rows, the two service labels, the exit button and the version text. Each onResume
 * then refreshes the name, phone, identity and avatar from GlobalConfig.userInfo, and loads
 * membership entries through UserRepository into a grid. rootView is shared by all of these: it is
 * set in onCreateView and cleared in onDestroyView, and every later write goes through
 * rootView?.let, so a callback that arrives after the view is gone does nothing. setAgreement
 * turns two phrases of a string resource into tappable, coloured links once the view exists.
 */
package com.fenratix.ui.person

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.fenratix.GlobalConfig
import com.fenratix.WebViewActivity
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.bean.UserInfo
import com.fenratix.bean.VipInfo
import com.fenratix.push.PushHelper
import com.fenratix.repository.UserRepository
import com.fenratix.ui.person.black_list.BlackListActivity
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.invoice.MyInvoiceActivity
import com.fenratix.ui.person.my_contact.MyContactActivity
import com.fenratix.ui.person.my_favourite.MyFavouriteActivity
import com.fenratix.ui.person.my_publish.MyPublishActivity
import com.fenratix.ui.person.reminder.ReminderSwitchActivity
import com.fenratix.ui.person.update_person_info.PersonInformationActivity
import com.fenratix.ui.view.AlertDialog
import com.fenratix.ui.view.IconListItemView
import com.fenratix.ui.view.ServiceLabelView
import com.fenratix.ui.view.ZeusGridView
import com.fenratix.utils.PermissionManager
import com.fenratix.utils.eventData

class PersonFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. The refresh helpers therefore reach
     * views through safe calls instead of assuming they exist.
     */
    var rootView: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = initView(inflater, container)
        return rootView
    }

    /**
     * Dropping the reference lets the old view hierarchy be released while this fragment instance
     * lives on. Repository callbacks that finish later then find null and skip their updates.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here and not in onCreateView because setAgreement reads through
        // requireView(), which only succeeds once onCreateView has returned the view.
        setAgreement()
    }

    /**
     * Runs on every resume, so changes made in the activities opened from this screen show on
     * return. When GlobalConfig.userInfo is null, neither the labels nor the grid are touched, and
     * the membership request is not sent.
     */
    override fun onResume() {
        super.onResume()
        GlobalConfig.userInfo?.let {
            setPersonViewData(it)
            updateVipInfo()
        }
    }

    /**
     * context?.let skips the request when the fragment is detached. The result comes back in the
     * callback and is handed on to setVipViewData.
     */
    private fun updateVipInfo() {
        context?.let {
            val userRepository = UserRepository(it)
            userRepository.getVipInfo {
                // Entries with a null or blank title are dropped before counting. The column count
                // is the number of remaining entries, capped at 3: two entries give two columns,
                // five give three, and none gives zero.
                val goodViews = it.filter { !it.title.isNullOrBlank() }
                val columnSize = if (goodViews.size < 3) goodViews.size else 3
                setVipViewData(goodViews, columnSize)
            }
        }
    }

    /**
     * The binder lambda is called per grid position and indexes straight into goodViews. The
     * positions it receives must therefore stay within the same list given to the config.
     */
    private fun setVipViewData(goodViews: List<VipInfo>, columnSize: Int) {
        rootView?.let {
            it.findViewById<ZeusGridView>(R.id.fg_person_zgv)?.let {
                it.init(ZeusGridView.ZeusGirdViewConfig(
                    R.layout.item_vip_info,
                    goodViews,
                    columnSize,
                    null
                ) { view, position ->
                    val vipInfo = goodViews[position]
                    view.findViewById<TextView>(R.id.item_vip_info_tv_title).text = vipInfo.title
                    // A has_num of -1 selects the fixed unlimited text. Any other value prints
                    // old_num and has_num through the template, so old_num 2 and has_num 5 read
                    // "2次+5次".
                    view.findViewById<TextView>(R.id.item_vip_info_tv_count).text = if (vipInfo.has_num != -1) {
                        "${vipInfo.old_num}次+${vipInfo.has_num}次"
                    } else {
                        "不限次数"
                    }
                    // The codes -1, -2 and -3 each select their own fixed status message. Every
                    // other value, zero included, is inserted into the remaining-days template.
                    view.findViewById<TextView>(R.id.item_vip_info_tv_days).text = when (vipInfo.has_days) {
                        -1 -> {
                            "会员已到期"
                        }

                        -2 -> {
                            "老版本转移的次数未使用完"
                        }

                        -3 -> {
                            "不是会员"
                        }

                        else -> {
                            "会员还有${vipInfo.has_days}天"
                        }
                    }
                })
            }
        }
    }

    /**
     * The parameter is named it, so the nested lambdas rename their own receivers (view, textView)
     * to keep reading the user's fields. Each field is written independently: a missing TextView
     * skips only that field.
     */
    private fun setPersonViewData(it: UserInfo) {
        // A null or blank title shows the placeholder instead of an empty name.
        if (it.title.isNullOrBlank()) {
            rootView?.let {
                it.findViewById<TextView>(R.id.fg_person_tv_name)?.let {
                    it.text = "未设置"
                }
            }
        } else {
            rootView?.let { view ->
                view.findViewById<TextView>(R.id.fg_person_tv_name)?.let { textView ->
                    textView.text = it.title
                }
            }
        }
        rootView?.let { view ->
            view.findViewById<TextView>(R.id.fg_person_tv_phone)?.let { textView ->
                textView.text = "${it.mobile}"
            }
        }
        rootView?.let { view ->
            view.findViewById<TextView>(R.id.fg_person_tv_company)?.let { textView ->
                textView.text = it.identity?.joinToString() ?: "未设置"
            }
        }
        // Glide.with(this) binds the request to the fragment's lifecycle. This load replaces the
        // banner image placed in initPersonInformation, and falls back to ic_default when it
        // fails.
        rootView?.let { view ->
            view.findViewById<ImageView>(R.id.fg_person_iv_avatar)?.let { imageView: ImageView ->
                Glide.with(this)
                    .load(it.avatar)
                    .error(R.drawable.ic_default)
                    .circleCrop()
                    .into(imageView)
            }
        }
    }


    /**
     * The helpers receive the freshly inflated view as a parameter because the rootView field is
     * assigned only after this method returns, in onCreateView.
     */
    private fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_person, container, false)
        initHintView(rootView)
        initPersonInformation(rootView)
        initIconListViews(rootView)
        initServiceViews(rootView)
        initExitViews(rootView)
        initVersionInformation(rootView)
        return rootView
    }

    private fun initHintView(rootView: View) {
        // Hides the hint only in the current view hierarchy. Nothing here records the choice, so a
        // newly inflated view shows the hint as the layout defines it.
        rootView.findViewById<ImageView>(R.id.fg_person_iv_hint_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    rootView
                        .findViewById<LinearLayout>(R.id.fg_person_ll_hint).visibility = View.GONE
                }
            })
    }

    private fun initPersonInformation(rootView: View) {
        // Puts a circular banner image in the avatar slot until onResume loads the user's own
        // avatar.
        Glide.with(this)
            .load(R.drawable.bg_banner)
            .circleCrop()
            .into(rootView.findViewById<ImageView>(R.id.fg_person_iv_avatar))
        rootView.findViewById<RelativeLayout>(R.id.fg_person_rl_person_info).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startPersonInformationIntent()
            }
        })
    }

    private fun startPersonInformationIntent() {
        context?.let {
            val intent = Intent(it, PersonInformationActivity::class.java)
            it.startActivity(intent)
        }
    }

    /**
     * Rows and separators alternate in the container, and the last row gets no separator after it.
     * Every separator is full width, height_line tall and indented on the left by
     * margin_horizontal_primary.
     */
    private fun initIconListViews(rootView: View) {
        val textLineParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.height_line)
        )
        textLineParams.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)

        val iconListContainer =
            rootView.findViewById<LinearLayout>(R.id.fg_person_ll_items_container)
        
        // region 充值中心
        iconListContainer.addView(
            IconListItemView(
                iconListContainer.context,
                R.drawable.ic_charge_center,
                "充值中心",
                isIndicatorEnabled = true,
                listener =
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This is the only row gated on login. The activity opens only when
                        // isUserLoginWithAction returns true; the other rows open without a check.
                        if (PermissionManager.isUserLoginWithAction(iconListContainer.context)) {
                            startChargeActivityIntent(iconListContainer)
                        }
                    }
                }))

        iconListContainer.addView(newLine(), textLineParams)
        
        // endregion 充值中心
        
        // region 我的发布
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_my_publish, "我的发布" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMyPublishActivity(iconListContainer)
                }
            }))

        iconListContainer.addView(newLine(), textLineParams)
        // endregion 我的发布

        // region 我的收藏
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_my_favourite, "我的收藏" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMyFavouriteActivity(iconListContainer)
                }
            }))

        iconListContainer.addView(newLine(), textLineParams)
        // endregion 我的收藏

        // region 我的联系
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_my_contacts, "我的联系" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMyContactActivity(iconListContainer)
                }
            }))

        iconListContainer.addView(newLine(), textLineParams)
        // endregion 我的联系

        // region 我的发票
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_my_invoice, "我的发票" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMyInvoiceActivity(iconListContainer)
                }
            }))

        iconListContainer.addView(newLine(), textLineParams)
        // endregion 我的发票

        // region 消息提醒开关
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_reminder, "消息提醒开关" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startReminderSwitchActivity(iconListContainer)
                }
            }))

        iconListContainer.addView(newLine(), textLineParams)
        // endregion 消息提醒开关

        // region 灰名单
        iconListContainer.addView(
            IconListItemView(iconListContainer.context, R.drawable.ic_black_list, "灰名单" , isIndicatorEnabled = true, listener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startBlackListActivity(iconListContainer)
                }
            }))
        // endregion 灰名单
    }

    /**
     * These launchers call Fragment.startActivity, which needs the fragment attached to a host.
     * The container argument only supplies the Context for the Intent.
     */
    private fun startMyPublishActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, MyPublishActivity::class.java))
    }

    private fun startMyInvoiceActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, MyInvoiceActivity::class.java))
    }

    private fun startMyContactActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, MyContactActivity::class.java))
    }

    private fun startMyFavouriteActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, MyFavouriteActivity::class.java))
    }

    private fun startBlackListActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, BlackListActivity::class.java))
    }

    private fun startReminderSwitchActivity(iconListContainer: LinearLayout) {
        startActivity(Intent(iconListContainer.context, ReminderSwitchActivity::class.java))
    }

    /**
     * Unlike the other launchers, this one starts the activity through the container view's
     * context.
     */
    private fun startChargeActivityIntent(iconListContainer: LinearLayout) {
        val intent = Intent(iconListContainer.context, ChargeActivity::class.java)
        iconListContainer.context.startActivity(intent)
    }

    /**
     * The two labels each get width 0 and weight 1, so they split the strip's width evenly. The
     * vertical separator between them is height_line wide and inset top and bottom by
     * margin_horizontal_primary.
     */
    private fun initServiceViews(rootView: View?) {
        val serviceParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        serviceParams.weight = 1f
        val serviceLineParams = LinearLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.height_line),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        serviceLineParams.topMargin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
        serviceLineParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)

        val serviceItemsContainer =
            rootView?.findViewById<LinearLayout>(R.id.fg_person_ll_services_container)

        // The non-null assertion requires fragment_person to contain
        // fg_person_ll_services_container, because inflation provides the view.
        val onlineServiceLabel = ServiceLabelView(
            serviceItemsContainer!!.context,
            R.drawable.ic_service,
            "微信客服",
            "24小时在线为您服务"
        ) {
            // Online service is dispatched with no extras bundle.
            ActionExecutor.execute(
                Action.ONLINE_SERVICE,
                serviceItemsContainer.context,
                null
            )
        }
        serviceItemsContainer.addView(onlineServiceLabel, serviceParams)

        serviceItemsContainer.addView(newLine(), serviceLineParams)

        val phoneServiceLabel = ServiceLabelView(
            serviceItemsContainer.context,
            R.drawable.ic_call,
            "客服电话",
            GlobalConfig.SERVICE_CALL_NUM
        ) {
            // The number goes in under the "number" key. The same constant is the label's
            // subtitle, so the number shown and the number handed to the call action are the same.
            ActionExecutor.execute(
                Action.CALL,
                serviceItemsContainer.context,
                Bundle().apply { putString("number", GlobalConfig.SERVICE_CALL_NUM) })
        }
        serviceItemsContainer.addView(phoneServiceLabel, serviceParams)
    }

    private fun initExitViews(rootView: View) {
        rootView.findViewById<Button>(R.id.fg_person_bt_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The lambda runs when the exit is confirmed. It clears the stored user and the
                // push token before calling isUserLoginWithAction, so that call sees a logged-out
                // state, and its boolean result is ignored. The logout event is then logged.
                val alertDialog = AlertDialog("退出", "您确定要退出吗？", {
                    GlobalConfig.clearUserInfo()
                    PushHelper.clearToken()
                    context?.let {
                        PermissionManager.isUserLoginWithAction(it)
                    }
                    eventData("Logout","0")
                    true
                })
                // The dialog is shown only while the fragment has a host activity; otherwise the
                // tap does nothing.
                activity?.let {
                    alertDialog.show(it.supportFragmentManager, "exit")
                }
            }
        })
    }

    private fun initVersionInformation(rootView: View) {
        // The text is built from the app name resource followed by a fixed version string.
        rootView.findViewById<TextView>(R.id.fg_person_tv_version).text =
            "当前版本：" + resources.getString(R.string.app_name) + "1.0.0"
    }

    /**
     * Produces a bare view painted with color_line. Its size comes entirely from the LayoutParams
     * given when it is added, so one helper serves both the horizontal and the vertical
     * separators.
     */
    private fun newLine(): View {
        return View(context).apply {
            setBackgroundResource(R.color.color_line)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            PersonFragment().apply {
                // The arguments bundle is set but stays empty; nothing in this class reads it.
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Each phrase is found with indexOf and spanned over [start, start + length). Here 8 and 4 are
     * the character counts of the two phrases. The string resource must contain both phrases: a
     * missing one gives a start of -1, and setSpan rejects that range.
     */
    private fun setAgreement() {
        val source = getString(R.string.agreement_content_person)
        val str = SpannableString(source)
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(activity!!, "https://www.app.example/agreement/user.html", "个人信息保护声明")
            }
        }, source.indexOf("个人信息保护声明"), source.indexOf("个人信息保护声明") + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(activity!!, "https://www.app.example/agreement/privacy.html", "隐私声明")
            }
        }, source.indexOf("隐私声明"), source.indexOf("隐私声明") + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The colour spans cover exactly the same ranges as the clickable spans, so only the
        // tappable text is drawn in color_primary.
        str.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_primary)),source.indexOf("个人信息保护声明"), source.indexOf("个人信息保护声明") + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_primary)),source.indexOf("隐私声明"), source.indexOf("隐私声明") + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.agreement_tv).text = str
        // Without LinkMovementMethod, the ClickableSpans would not receive taps. The transparent
        // highlight colour removes the background flash when a link is pressed.
        requireView().findViewById<TextView>(R.id.agreement_tv).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.agreement_tv).highlightColor = ContextCompat.getColor(this.context!!, android.R.color.transparent)
    }
}
