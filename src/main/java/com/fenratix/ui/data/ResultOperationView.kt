/*
 * Inflates a bar with share and confirm buttons; the host passes both callbacks through setAction,
 * and until that call neither button has a click listener, so taps do nothing.
 */
package com.fenratix.ui.data

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.fenratix.R

class ResultOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_result_operation, this, true)
    }

    fun setAction(shareAction: () -> Unit, confirmAction: () -> Unit) {
        findViewById<Button>(R.id.view_result_action_share).setOnClickListener {shareAction()}
        findViewById<Button>(R.id.view_result_action_confirm).setOnClickListener {confirmAction()}
    }
}
