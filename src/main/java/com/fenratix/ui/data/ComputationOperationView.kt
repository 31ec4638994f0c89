/*
 * Inflates a bar with back, stash and compute buttons and attaches caller-supplied lambdas to them
 * through setAction. Until setAction is called, the buttons have no click listeners.
 */
package com.fenratix.ui.data

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.fenratix.R

class ComputationOperationView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_computation_operation, this, true)
    }

    fun setAction(backAction: () -> Unit, stashAction: (() -> Unit)?, computeAction: () -> Unit) {
        findViewById<Button>(R.id.view_computation_action_back).setOnClickListener {
            backAction()
        }
        // A null stash action hides the stash button. Otherwise the button is made visible again,
        // so a later setAction call can restore it after an earlier null.
        if (stashAction == null) {
            findViewById<Button>(R.id.view_computation_action_stash).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.view_computation_action_stash).visibility = View.VISIBLE
            findViewById<Button>(R.id.view_computation_action_stash).setOnClickListener {
                stashAction()
            }
        }
        findViewById<Button>(R.id.view_computation_action_compute).setOnClickListener {
            computeAction()
        }
    }
}
