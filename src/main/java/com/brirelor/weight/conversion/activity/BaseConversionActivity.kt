/*
 * Hosts one of seven steel-shape weight calculators, chosen by the integer "type" extra that
 * startActivity packs. initView turns that number into a fragment and a title, puts the fragment
 * in fragment_container, and wires two share icons. Each tap snapshots the container with the
 * title and logo into a new file and passes its path to WechatHelper. The view fields resolve
 * lazily, so they work only after onCreate has set the layout.
 */
package com.brirelor.weight.conversion.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brirelor.com.zeus.library.library.social.WechatHelper
import com.brirelor.com.zeus.library.ui.ZeusBaseActivity
import com.brirelor.com.zeus.library.ui.view.IconView
import com.brirelor.com.zeus.library.utils.FileUtils
import com.brirelor.com.zeus.library.utils.loadBitmapFromView
import com.brirelor.com.zeus.library.utils.writeLogo
import com.brirelor.com.zeus.library.utils.writeTitle
import com.brirelor.weight.conversion.R
import com.brirelor.weight.conversion.fragment.AngleIronTubeFragment
import com.brirelor.weight.conversion.fragment.BoxIronFragment
import com.brirelor.weight.conversion.fragment.HIronFragment
import com.brirelor.weight.conversion.fragment.JoistSteelFragment
import com.brirelor.weight.conversion.fragment.RectangleTubeFragment
import com.brirelor.weight.conversion.fragment.SquareTubeFragment
import com.brirelor.weight.conversion.fragment.TubeFragment

class BaseConversionActivity : ZeusBaseActivity() {

    companion object {

        /**
         * These are the values of the "type" extra. Each maps to exactly one fragment and title in
         * initView, and 1 is also the fallback when the extra is missing.
         */
        const val TUBE = 1
        const val SQUARE_TUBE = 2
        const val JOIST_STEEL = 3
        const val BOX_IRON = 4
        const val RECTANGLE_TUBE = 5
        const val ANGLE_IRON = 6
        const val H_IRON = 7

        /**
         * Stores the constant under the same "type" key that the lazy type field reads. Any int
         * outside 1..7 produces no fragment.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, BaseConversionActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first access. A plain launch without the extra therefore shows the tube
     * calculator.
     */
    private val type by lazy {
        intent.getIntExtra("type", TUBE)
    }

    /**
     * These lookups succeed only after setContentView has inflated activity_conversion. Earlier
     * access gets null for a non-null type and throws.
     */
    private val shareWeChatFriend: IconView by lazy {
        findViewById(R.id.share_wechat_friend)
    }
    private val shareWeChatMoment: IconView by lazy {
        findViewById(R.id.share_wechat_moment)
    }
    private val shareTitle: TextView by lazy {
        findViewById(R.id.share_title)
    }

    /**
     * WechatHelper is initialised here, before initView registers the share clicks that depend on
     * it.
     */
    override fun onCreate() {
        setContentView(R.layout.activity_conversion)
        enableNavigation()
        WechatHelper.getInstance().init(this)
    }

    override fun initView() {
        // Each branch sets the title before returning the fragment, so the share header matches
        // the shown calculator. An unknown type leaves both the title and the container empty.
        val fragment = when (type) {
            TUBE -> {
                setTitle(getString(R.string.title_tube_conversion))
                TubeFragment.newInstance()
            }
            SQUARE_TUBE -> {
                setTitle(getString(R.string.title_square_tube_conversion))
                SquareTubeFragment.newInstance()
            }
            JOIST_STEEL -> {
                setTitle(getString(R.string.title_joist_steel_conversion))
                JoistSteelFragment.newInstance()
            }
            BOX_IRON -> {
                setTitle(getString(R.string.title_box_iron_conversion))
                BoxIronFragment.newInstance()
            }
            RECTANGLE_TUBE -> {
                setTitle(getString(R.string.title_rectangular_tube_conversion))
                RectangleTubeFragment.newInstance()
            }
            ANGLE_IRON -> {
                setTitle(getString(R.string.title_angle_iron_conversion))
                AngleIronTubeFragment.newInstance()
            }
            H_IRON -> {
                setTitle(getString(R.string.title_h_tube_conversion))
                HIronFragment.newInstance()
            }
            else -> null
        }
        // commitAllowingStateLoss also commits after state has been saved, but the replacement may
        // then be lost when state is restored.
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
        }

        // A new image file is built on every tap. The boolean passed is true for the friend icon
        // and false for the moment icon.
        shareWeChatFriend.setOnItemClickAction {
            WechatHelper.getInstance().shareImageToFriend(createShareImage(), true)
        }

        shareWeChatMoment.setOnItemClickAction {
            WechatHelper.getInstance().shareImageToFriend(createShareImage(), false)
        }
    }

    /**
     * Writes the same text to the activity title and to share_title, which createShareImage later
     * draws onto the snapshot.
     */
    private fun setTitle(text: String) {
        title = text
        shareTitle.text = text
    }

    /**
     * Creates a new file, renders fragment_container to a bitmap, draws shareTitle onto it, then
     * hands the bitmap, share_logo and the path to writeLogo. Only the path is returned to the
     * share call.
     */
    private fun createShareImage(): String {
        val filePath = FileUtils.createFile(this).absolutePath
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        val bitmap = fragmentContainer.loadBitmapFromView().writeTitle(shareTitle)
        val shareLogo = findViewById<LinearLayout>(R.id.share_logo)
        bitmap.writeLogo(shareLogo, filePath)
        return filePath
    }
}
