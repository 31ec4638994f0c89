/*
 * Bottom sheet offering take-photo and pick-from-gallery. Each choice dismisses the sheet first
 * and then runs the caller's action, or falls back to CameraUtils with count when no action is
 * given.
 */
package com.fenratix.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenratix.R
import com.fenratix.utils.CameraUtils

class CameraDialog(private val cameraUtils: CameraUtils? = null, val count: Int = 1, private val cameraAction: (() -> Unit)? = null, private val galleryAction: (() -> Unit)? = null
) : BottomSheetDialogFragment() {

    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_camera, container, false)
        // initView runs here, after rootView is assigned, so the click listeners are attached
        // before the view is returned.
        initView()
        return rootView
    }

    // A custom action replaces the default CameraUtils behaviour when given
    private fun initView() {
        rootView?.apply {
            findViewById<TextView>(R.id.dialog_camera_action_take_photo)?.setOnClickListener {
                dismiss()
                // invoke returns Unit, which is non-null, so the elvis fallback runs only when
                // cameraAction is null; if cameraUtils is null too, the tap just closes the sheet.
                cameraAction?.invoke() ?: cameraUtils?.initCamera(count)
            }
            findViewById<TextView>(R.id.dialog_camera_action_gallery)?.setOnClickListener {
                dismiss()
                galleryAction?.invoke() ?: cameraUtils?.initGallery(count)
            }
        }
    }
}
