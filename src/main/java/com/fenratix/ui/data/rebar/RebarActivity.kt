package com.fenratix.ui.data.rebar

import android.content.Context
import android.content.Intent

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.ui.data.DataFragment
import com.fenratix.ui.data.ORDER_TYPE_REBAR

class RebarActivity : BaseActivity() {

    /**
     * A missing extra falls back to 1, which gives the first title; every other value gets the
     * second title.
     */
    private val type by lazy { intent.getIntExtra("type", ORDER_TYPE_REBAR) }

    companion object {
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, RebarActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate() {
        setContentView(R.layout.activity_rebar)
        enableNavigation()
        this.setTitle(if (type == ORDER_TYPE_REBAR) "数钢筋" else "数钢管")
    }

    override fun initView() {
        // The same type goes to the fragment, so the title and the fragment's content always
        // follow one value. A recreated screen gets its fragment back from the fragment manager.
        if (supportFragmentManager.findFragmentByTag("rebar") == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.rebar_fl_container,
                    DataFragment.newInstance(type),
                    "rebar")
                .commit()
        }
    }
}
