/*
 * Shows the signed-in user's profile as editable rows for avatar, surname, sex and mobile, and
 * saves the edits. Edits are held in the avatar, title and sex fields until saved. A gallery pick
 * is uploaded and the server path is stored, and dialogs fill in title and sex. The save button
 * sends all three to UserRepository.updatePersonInfo, reloads the user info and then finishes.
 * Mobile changes and account deletion run in child activities started for result with request
 * codes 1 and 2. A static weak reference lets other code finish this screen through closeActivity.
 */
package com.fenratix.ui.person.update_person_info

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.repository.UserRepository
import com.fenratix.ui.person.destroy.DestroyPersonMobileActivity
import com.fenratix.ui.view.AlertDialog
import com.fenratix.ui.view.IconListItemView
import com.fenratix.ui.view.InputDialog
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.FileUtil
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.MyGlideEngine
import com.fenratix.utils.UploadUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.brirelor.com.zeus.library.ui.view.RoundedDrawable
import com.brirelor.com.zeus.library.utils.UiUtils
import java.lang.ref.WeakReference

class PersonInformationActivity : BaseActivity() {
    /**
     * Local file path resolved from a cameraUtils result. The avatar row displays this local path,
     * while the uploaded path goes into avatar.
     */
    private var imageFilePath: String? = null
    private lateinit var titleItemView: IconListItemView
    private lateinit var mobileItemView: IconListItemView
    private lateinit var avatarItemView: IconListItemView
    private lateinit var sexItemView: IconListItemView
    private var cameraUtils: CameraUtils? = null
    private lateinit var userRepository: UserRepository
    /**
     * Built lazily on first use, so it is created with the live activity rather than during field
     * initialisation.
     */
    private val uploadUtils by lazy { UploadUtils(this) }

    /**
     * Pending edits: each stays null until the user changes that row, and all three are passed as
     * they are to updatePersonInfo when Save is pressed.
     */
    private var avatar: String? = null
    private var title: String? = null
    private var sex: Int? = null


    override fun onCreate() {
        setContentView(R.layout.activity_update_person_information)
        userRepository = UserRepository(this)
        // Registers this instance in the companion so closeActivity can finish it; a later
        // instance overwrites the reference.
        initRef(WeakReference(this))
    }

    override fun initView() {
        setTitle("个人资料")
        enableNavigation()

        // One LayoutParams is shared by all three divider views: full width, one line-height tall,
        // inset by the primary horizontal margin on the left.
        val lineHeight =
            resources.getDimensionPixelSize(R.dimen.height_line)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            lineHeight
        )
        layoutParams.leftMargin =
            resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)

        val container =
            findViewById<LinearLayout>(R.id.ac_update_person_information_ll_container)

        val userInfo = GlobalConfig.userInfo
        // The four lateinit row fields are assigned only inside this branch, so later code that
        // touches them relies on userInfo having been present here.
        if (userInfo != null) {
            //头像
            avatarItemView = IconListItemView(
                context = this,
                valueImageUrl = userInfo.avatar,
                titleStr = "头像",
                isIndicatorEnabled = true,
                listener = {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .selectionMode(PictureConfig.SINGLE)
                            .imageEngine(MyGlideEngine.createGlideEngine())
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: MutableList<LocalMedia>?) {


                                    // Takes the cropped path of the first selected item, or an
                                    // empty string when the result is null. The row shows this
                                    // local file at once, even before the upload finishes.
                                    val path = result?.get(0)?.getCutPath() ?: ""
                                    avatarItemView.updateImageValue(path)

                                    uploadUtils.uploadImage(path, { realPath ->
                                        runOnUiThread {
                                            // avatar receives the uploaded path only when the
                                            // upload succeeds. If Save is pressed before then, the
                                            // previous avatar value is sent.
                                            avatar = realPath
                                        }
                                    },  {
                                        MessageUtils.showMessage(this@PersonInformationActivity, "上传文件失败")
                                    })

                                }

                                override fun onCancel() {

                                }
                            })
                })

            //姓氏
            titleItemView = IconListItemView(
                context = container.context,
                titleStr = "姓氏",
                valueStr = userInfo.title,
                isIndicatorEnabled = true,
                listener = {
                    InputDialog("姓氏", title, object : InputDialog.InputDialogListener {
                        override fun onSure(text: String) {
                            // The saved text is also handed back to InputDialog as its starting
                            // value the next time the row is tapped.
                            title = text
                            titleItemView.updateStringValue(title!!)
                        }
                    }, hint = "请输入您的姓氏").show(supportFragmentManager, "title")
                })

            //性别
            sexItemView = IconListItemView(
                context = container.context,
                titleStr = "性别",
                valueStr = parseSex(userInfo.sex),
                isIndicatorEnabled = true,
                listener = {
                    SexDialog("性别",
                        userInfo.sex,
                        { type ->
                            sex = type
                            // The dialog always opens on userInfo.sex, the stored value, not on a
                            // choice picked earlier but not yet saved.
                            sexItemView.updateStringValue(parseSex(type))
                        }).show(supportFragmentManager, "sex")
                })

            //手机号
            mobileItemView = IconListItemView(
                context = container.context,
                titleStr = "手机号",
                valueStr = userInfo.mobile.toString(),
                isIndicatorEnabled = true,
                listener = {
                    val intent = Intent(this, UpdateMobileActivity::class.java)
                    startActivityForResult(intent, 1)
                })

            // Rows are added in the order avatar, title, sex, mobile, with a divider using the
            // shared layoutParams between each pair.
            container.addView(avatarItemView)
            container.addView(newLine(), layoutParams)
            container.addView(titleItemView)
            container.addView(newLine(), layoutParams)
            container.addView(sexItemView)
            container.addView(newLine(), layoutParams)
            container.addView(mobileItemView)
        }


        //保存按钮
        val saveButton = findViewById<Button>(R.id.ac_update_person_information_bt_save)
        // Button width is the screen width minus a margin on each side, for example 1080 - 2 × 48
        // = 984 px. It is used to size the rounded background.
        val btButtonWidth = UiUtils.getScreenWidth(this) -
                saveButton.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary) * 2
        val height =
            saveButton.resources.getDimensionPixelSize(R.dimen.height_primary_component)
        val color = saveButton.resources.getColor(R.color.color_primary)
        saveButton.background = RoundedDrawable(btButtonWidth, height, color)

        saveButton.setOnClickListener {
            // On success, the user info is fetched again, and only after that fetch completes does
            // the message show and the activity finish.
            userRepository.updatePersonInfo(
                avatar, title, sex
            ) {

                //更新用户数据
                userRepository.getUserInfo({
                    MessageUtils.showMessage(this, "更新成功")
                    finish()
                })
            }
        }

        //注销账号

        val destroyButton = findViewById<Button>(R.id.ac_update_person_information_bt_destroy)
        val btButtonWidth2 = UiUtils.getScreenWidth(this) -
                destroyButton.resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary) * 2
        val height2 =
            destroyButton.resources.getDimensionPixelSize(R.dimen.height_primary_component)
        val color2 = destroyButton.resources.getColor(R.color.color_red)
        destroyButton.background = RoundedDrawable(btButtonWidth2, height2, color2)

        destroyButton.setOnClickListener {

            // Confirming starts the phone-verification deletion flow with request code 2 and
            // returns true from the confirm callback.
            AlertDialog(
                title = "您确定要注销账号吗？",
                content = "注销账号会导致您的身份、账户信息、会员权益将清空并且无法恢复、会员购买的各种服务将清空并且无法恢复、无法继续使用账号登录APP和网站",
                confirm = {
                    val intent = Intent(this, DestroyPersonMobileActivity::class.java)
                    startActivityForResult(intent, 2)
                    true
                }).show(supportFragmentManager, "exit")
        }
    }

    /**
     * Creates a plain view filled with the line colour. Its size comes from the layoutParams given
     * when it is added.
     */
    private fun newLine(): View {
        val view = View(this)
        view.setBackgroundResource(R.color.color_line)
        return view
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only request code 1 with RESULT_OK updates the mobile row, using the "number" extra. Any
        // other result, including code 2 or a cancelled code 1, goes to cameraUtils when it is
        // set.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val mobile = data?.getStringExtra("number")
            mobile?.let { mobileItemView.updateStringValue(mobile) }
        } else {
            // Both callbacks follow the same steps: resolve the Uri to a file path, upload it,
            // then on success store the server path in avatar and show the local file in the row.
            cameraUtils?.onActivityResult(
                requestCode,
                resultCode,
                data,
                { uri ->
                    imageFilePath = FileUtil.getFilePathByUri(this, uri)

                    //上传头像
                    uploadUtils.uploadImage(imageFilePath!!, { path ->
                        runOnUiThread {
                            avatar = path
                            avatarItemView.updateImageValue(imageFilePath!!)
                        }
                    },  {
                        MessageUtils.showMessage(this@PersonInformationActivity, "上传文件失败")
                    })

                },
                { uris ->
                    if (uris.isNotEmpty()) {
                        // With several Uris, only the first is used; an empty list leaves the
                        // avatar unchanged.
                        imageFilePath = FileUtil.getFilePathByUri(this, uris[0])


                        //上传头像
                        uploadUtils.uploadImage(imageFilePath!!, { path ->
                            runOnUiThread {
                                avatar = path
                                avatarItemView.updateImageValue(imageFilePath!!)
                            }
                        },  {
                            MessageUtils.showMessage(this@PersonInformationActivity, "上传文件失败")
                        })
                    }
                })
        }
    }

    /**
     * 1 and 2 map to the two salutation labels, and any other value maps to the fallback label.
     * The result is used both for the initial row text and after a dialog choice.
     */
    fun parseSex(sex: Int) : String {
        return when (sex) {
            1 -> "先生"
            2 -> "女士"
            else -> "未知"
        }
    }

    companion object {


        /**
         * Held weakly, so this static field does not keep a destroyed activity in memory.
         */
        private var sActivityRef: WeakReference<BaseActivity>? = null

        fun initRef(weakReference: WeakReference<BaseActivity>) {
            sActivityRef = weakReference
        }

        fun closeActivity() {
            // Does nothing if initRef was never called or the activity has already been
            // garbage-collected.
            sActivityRef?.get()?.finish()
        }
    }

}
