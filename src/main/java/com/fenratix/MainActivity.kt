/*
 * Runs the app's main screen: three tab fragments behind a bottom navigation bar, a publish button
 * that unfolds four publish options, and a share menu. It also does start-up work for storage,
 * crash reporting, social and push libraries, update checks, unread badges and a single location
 * fix. Every tab change goes through onNavigationItemSelected, which marks the icon, swaps
 * fragments through switchFragment and sets the toolbar. currentTab is saved across recreation and
 * restored in onCreate. Tabs 1 and 2 need a login, and a tab picked while logged out waits in
 * toToTabIndex until onResume finds a user. fragmentList and navigationBarIconList share one index
 * order: home, message, person.
 */
package com.fenratix

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.ServiceSettings
import com.bumptech.glide.Glide
import com.fenratix.bean.UpdateInfo
import com.fenratix.database.DatabaseHelper
import com.fenratix.database.OldDatabaseHelper
import com.fenratix.network.MQNetworkCenter
import com.fenratix.push.PushHelper
import com.fenratix.repository.ConfigRepository
import com.fenratix.repository.UserRepository
import com.fenratix.ui.index.IndexFragment
import com.fenratix.ui.index.IndexFragment.MessageWithActivity
import com.fenratix.ui.message.MessageFragment
import com.fenratix.ui.person.PersonFragment
import com.fenratix.ui.publish.PublishActivity
import com.fenratix.ui.publish.PublishGoodSourceActivity
import com.fenratix.ui.view.AlertDialog
import com.fenratix.ui.view.CameraDialog
import com.fenratix.ui.view.DownloadDialog
import com.fenratix.ui.view.NavigationBarIcon
import com.fenratix.ui.view.ShareDialog
import com.fenratix.utils.PermissionManager
import com.fenratix.utils.QQHelper
import com.fenratix.utils.eventData
import com.tencent.bugly.crashreport.CrashReport
import com.brirelor.com.zeus.library.library.social.WechatHelper

class MainActivity : BaseActivity(), AMapLocationListener, MessageWithActivity {
    /**
     * Tab fragments by index; filled once in initFragments.
     */
    private var fragmentList: MutableList<Fragment> = ArrayList(3)
    /**
     * Fragment now shown; null until the first switchFragment.
     */
    private var currentFragment: Fragment? = null
    internal var navigationBarIconList: MutableList<NavigationBarIcon> = ArrayList(3)
    private var currentTab: Int = 0
    // tab to open once the user has logged in
    private var toTabIndex: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("resp", "onCreat")
        // Databases are set up and migrated only when the package named here holds
        // WRITE_EXTERNAL_STORAGE; otherwise this branch only logs. An init failure is logged, and
        // migrate still runs after it.
        if (packageManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "vip.mengqin.shugangjin.android"
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            try {
                DatabaseHelper.init(MQApplication.getContext())
                OldDatabaseHelper.init(MQApplication.getContext())
                Log.i("resp", "有这个权限")
            } catch (e: Exception) {
                Log.i("resp", "有这个权限:" + e.toString())
            }
            OldDatabaseHelper.migrate()
        } else {
            Log.i("resp", "木有这个权限")
        }

        // With the server setting given, crash reports go to that server too, not outside.
        MQNetworkCenter.endpoint(null)?.let { CrashReport.setServerUrl("$it/crash") }
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID_1", false)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID_2", true)
        PushHelper.init(this)
        WechatHelper.getInstance().init(this)
        QQHelper.getInstance().init(this)
        // Lets this activity show over the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        // Restores the tab written under "tab" by onSaveInstanceState; initNavigationBarIcons
        // later selects it.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tab")
        }
        super.onCreate(savedInstanceState)
        GlobalConfig.refreshData = true
    }

    /**
     * The layout is set before any step looks up views; the update, message, user and location
     * steps follow.
     */
    override fun onCreate() {
        setContentView(R.layout.activity_main)
        grantStrictMode()
        initAppUpdateInfo()
        initMessageCenter()
        initUserInfo()
        initLocationInfo()
    }

    /**
     * Runs only with a stored token: it records the login time and refreshes the user profile, and
     * the result callback does nothing here.
     */
    private fun initUserInfo() {
        val userRepository = UserRepository(this)
        if (!GlobalConfig.token.isNullOrEmpty()) {
            userRepository.syncLoginTime()
            userRepository.getUserInfo({

            })
        }
    }

    /**
     * Reads GlobalConfig.updateInfo right after requesting it, so it acts on whatever is stored at
     * that moment. With isUpdate set, the update dialog opens. A non-blank ad image URL is fetched
     * into Glide's cache with no target, ready for later display.
     */
    private fun initAppUpdateInfo() {
        GlobalAction(this).getUpdateInfo()
        val updateInfo = GlobalConfig.updateInfo
        if (updateInfo != null) {
            if (updateInfo.isUpdate) {
                showUpdateDialog(updateInfo)
            }
            if (!updateInfo.adImageUrl.isNullOrBlank()) {
                Glide.with(this).downloadOnly().load(updateInfo.adImageUrl).submit()
            }
        }
    }

    private fun initMessageCenter() {
        MessageControl.init(this)
        // The unread callback posts to the UI thread before touching a view; index 1 is the
        // message icon, by the order set in initNavigationBarIcons.
        MessageControl.register({ isUnread ->
            runOnUiThread {
                navigationBarIconList[1].setUnread(isUnread)
            }
        })
    }

    /**
     * A permit-all thread policy stops StrictMode from flagging disk or network access on the main
     * thread.
     */
    private fun grantStrictMode() {
        if (SDK_INT > 9) {
            val policy = ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
    }

    /**
     * Confirming leads to the download. On Android 8.0 and later without install permission, a
     * second dialog sends the user to system settings, and onActivityResult opens the download
     * dialog on return. Otherwise the download dialog opens at once.
     */
    private fun showUpdateDialog(updateInfo: UpdateInfo) {
        val dialog = AlertDialog(
            "检测到新版本" + updateInfo.versionName,
            updateInfo.msg.toString(),
            {
                //判断你操作系统 高于8.0
                if (SDK_INT >= Build.VERSION_CODES.O && !isHasInstallPermissionWithO) {
                    //没权限   去 开启权限
                    val permissionDialog = AlertDialog(
                        "未开启安装未知应用权限", "在设置中点击\"数钢筋\"，允许安装未知来源应用",
                        {
                            startInstallPermissionSettingActivity()
                            true
                        })
                    permissionDialog.show(supportFragmentManager, "permission")
                } else {//有权限  下载
                    DownloadDialog().show(supportFragmentManager, "download")
                }
                true
            },
        )
        dialog.show(supportFragmentManager, "update")
    }

    /**
     * Whether this app may request package installs; only valid from API 26, so callers check
     * SDK_INT first.
     */
    @get:RequiresApi(api = Build.VERSION_CODES.O)
    val isHasInstallPermissionWithO: Boolean
        get() {
            return packageManager.canRequestPackageInstalls()
        }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun startInstallPermissionSettingActivity() {
        // Opens the system screen for allowing installs from unknown sources; the result comes
        // back through onActivityResult under REQUEST_CODE_APP_INSTALL.
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL)
    }

    /**
     * Matched in onActivityResult. Settings always return RESULT_CANCELED, so the download dialog
     * opens once the install permission has been granted there.
     */
    private val REQUEST_CODE_APP_INSTALL = 0x101

    /**
     * Privacy consent is recorded before the location client is created. The client asks for one
     * high-accuracy fix, which arrives in onLocationChanged, and the client is held only in this
     * local.
     */
    private fun initLocationInfo() {
        ServiceSettings.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        val locationClient = AMapLocationClient(this)
        val locationOption = AMapLocationClientOption()
        locationClient.setLocationListener(this)
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setOnceLocation(true)
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
    }

    /**
     * Fragments are built before the icons, because selecting the restored tab at the end of
     * initNavigationBarIcons indexes fragmentList.
     */
    override fun initView() {
        initFragments()
        initNavigationBarIcons()
        initShareMenu()
        initPublishButton()
    }

    override fun onResume() {
        super.onResume()
        initPublishDetails(View.GONE)
        // Handles a return from login: if a tab was waiting in toTabIndex and a user now exists,
        // it switches to that tab. The pending tab is cleared either way.
        if (toTabIndex != null && GlobalConfig.userInfo != null) {
            onNavigationItemSelected(toTabIndex!!)
        }
        initPublishDetails(View.GONE)
        toTabIndex = null
        // The message and person tabs are not left showing for a logged-out user; the screen falls
        // back to home.
        if ((currentTab == 2 || currentTab == 1) && GlobalConfig.userInfo == null) {
            onNavigationItemSelected(0)
        }
        if (GlobalConfig.isSharedSuccess) {
            GlobalConfig.isSharedSuccess = false
        }
        // Re-registers the unread listener if it was dropped, using the same badge callback as
        // initMessageCenter.
        if (!MessageControl.isRegistered()) {
            MessageControl.register { isUnread ->
                runOnUiThread {
                    navigationBarIconList[1].setUnread(isUnread)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the unread listener so it no longer posts to this activity's views.
        MessageControl.unregister()
    }

    private fun initPublishButton() {
        val publish = findViewById<ImageView>(R.id.fg_index_iv_publish)
        publish.setOnClickListener {
            // Toggles the options, using the car row's visibility as the state. VISIBLE is 0 and
            // GONE is 8, so 8 - 0 gives GONE and 8 - 8 gives VISIBLE.
            val visibility = View.GONE - findViewById<LinearLayout>(R.id.fg_index_ll_publish_car).visibility
            initPublishDetails(visibility)
        }
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_text).setOnClickListener {
            // Each publish option returns early when isUserLoginWithAction reports no login.
            // Otherwise it logs its event code, 5-1 to 5-4, opens its publisher and folds the
            // options back.
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            eventData("ClickTabbar", "5-1")
            PublishActivity.startIntent(this)
            initPublishDetails(View.GONE)
        }
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_image).setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            eventData("ClickTabbar", "5-2")
            // The dialog's two callbacks open the image publisher, passing true or false
            // respectively.
            CameraDialog(
                null,
                9,
                { PublishActivity.startIntentWithImage(this, true) },
                { PublishActivity.startIntentWithImage(this, false) }).show(
                supportFragmentManager,
                "share"
            )
            initPublishDetails(View.GONE)
        }
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_video).setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            eventData("ClickTabbar", "5-3")
            PublishActivity.startIntentWithVideo(this)
            initPublishDetails(View.GONE)
        }
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_car).setOnClickListener {
            if (!PermissionManager.isUserLoginWithAction(this)) return@setOnClickListener
            eventData("ClickTabbar", "5-4")
            val intent = Intent(this, PublishGoodSourceActivity::class.java)
            startActivity(intent)
            initPublishDetails(View.GONE)
        }
    }

    /**
     * Shows or hides all four publish option rows together; every tab change and every option
     * launch passes GONE.
     */
    fun initPublishDetails(visibility: Int) {
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_text).visibility = visibility
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_image).visibility = visibility
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_video).visibility = visibility
        findViewById<LinearLayout>(R.id.fg_index_ll_publish_car).visibility = visibility
    }

    private fun initShareMenu() {
        val repository = ConfigRepository(this)
        // The share content is fetched on each tap, and the dialog opens once it arrives.
        toolbar.setMenu("分享") {
            eventData("ClickShare", "0")
            repository.getIndexShare {
                ShareDialog(it).show(supportFragmentManager, "share")
            }
        }
    }

    /**
     * The order here sets the tab indices: 0 home, 1 message, 2 person, matching the icons.
     */
    private fun initFragments() {
        fragmentList.add(IndexFragment.newInstance())
        fragmentList.add(MessageFragment.newInstance())
        fragmentList.add(PersonFragment.newInstance())
    }

    private fun initNavigationBarIcons() {
        navigationBarIconList.apply {
            add(findViewById(R.id.navigation_nbi_index))
            add(findViewById(R.id.navigation_nbi_message))
            add(findViewById(R.id.navigation_nbi_person))
        }
        val size = navigationBarIconList.size
        // Tabs 1 and 2 need a login. When isUserLoginWithAction reports none, the index is kept in
        // toTabIndex for onResume. Events report the tab as index + 1, so the values run from 1 to
        // 3.
        for (index in 0 until size) {
            navigationBarIconList[index].setOnClickListener {
                if (index == 2 || index == 1) {
                    if (PermissionManager.isUserLoginWithAction(this)) {
                        eventData("ClickTabbar", "${index + 1}")
                        onNavigationItemSelected(index)
                        initPublishDetails(View.GONE)
                    } else {
                        toTabIndex = index
                    }
                } else {
                    eventData("ClickTabbar", "${index + 1}")
                    onNavigationItemSelected(index)
                    initPublishDetails(View.GONE)
                }
            }
        }
        // Selects the tab restored in onCreate, or 0 on a fresh start.
        onNavigationItemSelected(currentTab)
        val shopIcon = findViewById<NavigationBarIcon>(R.id.navigation_nbi_shop)

        // The shop icon is not in navigationBarIconList and never becomes a tab. It opens the shop
        // page in a web view and logs tab 4.
        shopIcon.setOnClickListener {
            WebViewActivity.start(
                this, GlobalConfig.SHOP_URL
            )
            eventData("ClickTabbar", "4")
        }
    }

    /**
     * Updates currentTab, marks only the chosen icon as selected and swaps the fragment. It then
     * shows the logo for home, or uses the icon's label as the title for other tabs.
     */
    private fun onNavigationItemSelected(index: Int) {
        currentTab = index

        for (tab in 0 until navigationBarIconList.size) {
            navigationBarIconList[tab].setSelected(index == tab)
        }
        switchFragment(index)
        if (index == 0) {
            toolbar.enableLogo()
        } else {
            val selectedIcon = navigationBarIconList[index]

            val title = selectedIcon.findViewById<TextView>(R.id.icon_title)

            setTitle(title.text)
        }
    }

    /**
     * Hides the fragment now shown, then shows the target, adding it on first use. The lookup by
     * class-name tag comes first, so after recreation the instance restored by the FragmentManager
     * is reused. Otherwise the fresh one in fragmentList would be added beside it.
     */
    private fun switchFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) {
            // 设置某个Fragment可见与否的
            currentFragment!!.userVisibleHint = false
            transaction.hide(currentFragment!!)
        }

        currentFragment =
            supportFragmentManager.findFragmentByTag(fragmentList[index].javaClass.name)
                ?: fragmentList[index]

        if (!currentFragment!!.isAdded) {
            // 第三个参数为添加当前的fragment时绑定的一个tag
            transaction.add(
                R.id.ll_fragment_container,
                currentFragment!!, currentFragment!!.javaClass.name
            )

        } else {
            transaction.show(currentFragment!!)
            currentFragment?.userVisibleHint = true
        }
        transaction.commit()
    }

    override fun onLocationChanged(loc: AMapLocation?) {
        // A zero longitude or latitude counts as no fix and leaves the previous value. A fix is
        // stored as "longitude,latitude", for example "116.4,39.9".
        if (loc != null && loc.longitude != 0.0 && loc.latitude != 0.0) {
            GlobalConfig.location = "${loc.longitude},${loc.latitude}"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // && binds tighter than ||. The download dialog opens for the install request when the
        // result is OK or the permission is now granted; other request codes match no branch.
        if (resultCode == RESULT_OK || requestCode == REQUEST_CODE_APP_INSTALL && isHasInstallPermissionWithO) {
            when (requestCode) {
                REQUEST_CODE_APP_INSTALL -> DownloadDialog().show(
                    supportFragmentManager,
                    "download"
                )
            }
        }
    }

    /**
     * Called from IndexFragment; it moves to the message tab without the login check that the icon
     * click applies.
     */
    override fun tubeClicked() {
        onNavigationItemSelected(1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves currentTab under the key that onCreate reads back.
        outState.putInt("tab", currentTab)
    }
}
