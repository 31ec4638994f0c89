/*
 * Shows a data screen whose flow is picked by an integer type argument: ORDER_TYPE_TUBE goes to
 * the tube flow and any other value to the rebar flow. onCreateView inflates the layout, adds two
 * service labels and wires five buttons. Each button asks for storage permission (the photo button
 * also asks for camera) through RxPermissions, then starts an activity. onViewCreated fetches an
 * ad from TubeRepository, and setAdView shows it in a shared slot as either a Glide image or a GSY
 * video. onPause pauses that video only while it is visible.
 */
package com.fenratix.ui.data

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.database.DatabaseHelper
import com.fenratix.repository.TubeAd
import com.fenratix.repository.TubeRepository
import com.fenratix.ui.data.my_order.MyOrderActivity
import com.fenratix.ui.data.query_and_make.QueryAndMakeActivity
import com.fenratix.ui.data.rebar.RebarComputationActivity
import com.fenratix.ui.data.stash_pic.StashPicHandlerActivity
import com.fenratix.ui.view.ServiceLabelView
import com.fenratix.utils.CameraUtils
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.PermissionManager
import com.fenratix.utils.PreviewActivity
import com.fenratix.utils.urlOpen
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tbruyelle.rxpermissions2.RxPermissions

class DataFragment : Fragment() {
    /**
     * Built on the first button press and then shared by all five click listeners.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    private lateinit var rootView: View
    /**
     * Read once from the bundle that newInstance fills; it falls back to 0 when there are no
     * arguments or no key.
     */
    private val type: Int by lazy { arguments?.getInt("type", 0) ?: 0 }
    private var cameraUtils: CameraUtils? = null
    /**
     * Stays null until initViews looks it up; onPause and setVideoAd both go through it.
     */
    private var videoPlayer: StandardGSYVideoPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return initViews(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both branches deliver the ad to setAdView. If tubeRepository is null because there was
        // no context, no ad is fetched and the ad views keep their layout defaults.
        when(type) {
            ORDER_TYPE_TUBE -> tubeRepository?.getTubeAd {
                setAdView(it)
            }
            else -> tubeRepository?.getRebarAd {
                setAdView(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is only visible after setVideoAd has run, so when an image ad is showing
        // nothing is paused.
        if (videoPlayer != null && videoPlayer!!.visibility == View.VISIBLE) {
            videoPlayer?.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both flags are reset on every resume, whatever the type.
        ComputationActivity.canOpen = true
        RebarComputationActivity.canOpen = true
    }

    private fun initViews(inflater: LayoutInflater, container: ViewGroup?): View? {
        // rootView has to be assigned first, because initServiceView looks up the services
        // container inside it.
        rootView = inflater.inflate(R.layout.fragment_data, container, false)
        initServiceView()
        rootView.findViewById<LinearLayout>(R.id.fg_data_ll_take_pic).setOnClickListener {
            // When the fragment is detached, context is null and the tap is ignored.
            context?.let { context ->
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                // Nothing is launched here unless the login check passes; what
                                // happens otherwise is left to isUserLoginWithAction.
                                if (PermissionManager.isUserLoginWithAction(context)) {
                                    if (type == ORDER_TYPE_TUBE) {
                                        // The launch mode tells the computation screen to start
                                        // from the camera rather than the gallery.
                                        ComputationActivity.startIntent(context, TYPE_LAUNCH_FROM_CAMERA)
                                    } else {
                                        RebarComputationActivity.startIntent(context, TYPE_LAUNCH_FROM_CAMERA)
                                    }
                                }
                            } else {
                                MessageUtils.showMessage(context, "您拒绝了授权，无法使用该功能")
                            }
                        }
            }
        }
        // The gallery path asks only for storage permissions, not for the camera.
        rootView.findViewById<LinearLayout>(R.id.fg_data_ll_gallery).setOnClickListener {
            context?.let { context ->
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                if (PermissionManager.isUserLoginWithAction(context)) {
                                    if (type == ORDER_TYPE_TUBE) {
                                        ComputationActivity.startIntent(context, TYPE_LAUNCH_FROM_GALLERY)
                                    } else {
                                        RebarComputationActivity.startIntent(context, TYPE_LAUNCH_FROM_GALLERY)
                                    }
                                }
                            } else {
                                MessageUtils.showMessage(context, "您拒绝了授权，无法使用该功能")
                            }
                        }
            }
        }
        // Unlike the two photo buttons, this one and the two below skip the login check and pass
        // type on unchanged.
        rootView.findViewById<LinearLayout>(R.id.fg_data_ll_query_and_make).setOnClickListener {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // The database is initialised with the context before the activity
                            // that uses it is started.
                            DatabaseHelper.init(context!!)
                            QueryAndMakeActivity.startIntent(context!!, type)
                        } else {
                            MessageUtils.showMessage(context!!, "您拒绝了授权，无法使用该功能")
                        }
                    }
        }
        rootView.findViewById<LinearLayout>(R.id.fg_data_ll_my_order).setOnClickListener {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            DatabaseHelper.init(context!!)
                            MyOrderActivity.startIntent(context!!, type)
                        } else {
                            MessageUtils.showMessage(context!!, "您拒绝了授权，无法使用该功能")
                        }
                    }
        }
        rootView.findViewById<LinearLayout>(R.id.fg_data_ll_stash_pic_handler).setOnClickListener {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            DatabaseHelper.init(context!!)
                            StashPicHandlerActivity.startIntent(context!!, type)
                        } else {
                            MessageUtils.showMessage(context!!, "您拒绝了授权，无法使用该功能")
                        }
                    }
        }
        // Looked up after the listeners are wired. It must exist before onViewCreated, where an ad
        // may call setVideoAd.
        videoPlayer = rootView.findViewById(R.id.fg_data_video_player)
        return rootView
    }

    private fun initServiceView() {
        // A zero width with weight 1 makes the two service labels split the row's width equally.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }
        val height = resources.getDimensionPixelSize(R.dimen.height_line)
        // The divider's width comes from height_line, and it is inset at the top and bottom by the
        // primary margin.
        val paramsLine = LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
            bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
        }
        val view = rootView.findViewById<LinearLayout>(R.id.fg_data_ll_services)
        // The first label runs the online service action; the second dials
        // GlobalConfig.SERVICE_CALL_NUM, with a divider between the two.
        view.addView(ServiceLabelView(view.context, R.drawable.ic_service, "微信客服", "24小时在线为您服务", {
            ActionExecutor.execute(Action.ONLINE_SERVICE, view.context, null)
        }), params)
        view.addView(newLine(), paramsLine)
        view.addView(ServiceLabelView(view.context, R.drawable.ic_call, "客服电话", GlobalConfig.SERVICE_CALL_NUM, {
            // The CALL action receives the phone number under the key "number".
            val bundle = Bundle().apply {
                putString("number", GlobalConfig.SERVICE_CALL_NUM)
            }
            ActionExecutor.execute(Action.CALL, view.context, bundle)
        }), params)
    }

    private fun newLine(): View {
        // A plain View with the line colour as its background, used as the divider between the
        // labels.
        return View(context).apply {
            setBackgroundResource(R.color.color_line)
        }
    }

    private fun setAdView(tubeAd: TubeAd) {
        // requireView throws if the view is already gone. The title is set for both image and
        // video ads.
        requireView().findViewById<TextView>(R.id.fg_data_tv_ad).text = tubeAd.title
        // The image view and the video player share one slot, so showing one hides the other.
        if (tubeAd.isVideo) setVideoAd(tubeAd) else setImageAd(tubeAd)
    }

    private fun setImageAd(tubeAd: TubeAd) {
        rootView.findViewById<ImageView>(R.id.fg_data_iv_ad).visibility = View.VISIBLE
        videoPlayer?.visibility = View.GONE
        Glide.with(this).load(tubeAd.url).into(requireView().findViewById(R.id.fg_data_iv_ad))
        rootView.findViewById<ImageView>(R.id.fg_data_iv_ad).setOnClickListener {
            // Opens tubeAd.link and passes the inApp flag on to urlOpen.
            urlOpen(context!!, tubeAd.link, tubeAd.inApp)
        }
    }

    private fun setVideoAd(tubeAd: TubeAd) {
        rootView.findViewById<ImageView>(R.id.fg_data_iv_ad).visibility = View.GONE
        videoPlayer?.visibility = View.VISIBLE
        videoPlayer?.setUp(tubeAd.url , true, "")
        // A video ad must carry a thumb, or the !! throws.
        videoPlayer?.setThumbImageView(getThumbImageView(tubeAd.thumb!!))
        videoPlayer?.setThumbPlay(true)
        // The fullscreen button pauses inline playback and opens the ad's URL in PreviewActivity
        // instead.
        videoPlayer!!.fullscreenButton.setOnClickListener {
            videoPlayer?.onVideoPause()
            PreviewActivity.startVideoIntent(context!!, tubeAd.url!!)
        }
        // The back button is hidden because the player runs inline inside this fragment.
        videoPlayer?.backButton?.visibility = View.GONE
        videoPlayer?.setIsTouchWiget(true)
    }

    private fun getThumbImageView(path: String): View {
        // Glide loads into the new ImageView asynchronously, so the view is returned before the
        // image arrives.
        val view = ImageView(context!!)
        Glide.with(context!!).load(path).into(view)
        return view
    }

    /**
     * Created on first access, which is in onViewCreated while the fragment is attached; it is
     * null if there is no context at that point.
     */
    private val tubeRepository: TubeRepository? by lazy {
        context?.let {
            TubeRepository(it)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): DataFragment {
            val fragment = DataFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
