/*
 * Screen where the user picks one or more identities from a three-column grid and returns them to
 * the calling activity. startIntent passes in any ids that were already chosen. Each resume
 * reloads the identity list, checks those ids and installs a fresh adapter. The toolbar's confirm
 * action rejects an empty choice; otherwise it returns the joined titles and the ids.
 */
package com.fenratix.ui.publish

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.bean.IdentityBean
import com.fenratix.repository.UserRepository
import com.fenratix.ui.view.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_identity_selection.*

class IdentitySelectionActivity : BaseActivity() {
    companion object {
        /**
         * The caller receives the result in onActivityResult with request code 2. A null ids array
         * means nothing is preselected.
         */
        fun startIntent(context: Activity, ids: IntArray?) {
            val intent = Intent(context, IdentitySelectionActivity::class.java)
            intent.putExtra("ids", ids)
            context.startActivityForResult(intent, 2)
        }
    }

    var userRepository: UserRepository? = null
    var adapter: IdentitySelectionAdapter? = null
    var identityList: List<IdentityBean>? = null
    var ids: IntArray? = null

    override fun onCreate() {
        setContentView(R.layout.activity_identity_selection)
        userRepository = UserRepository(this)
        ids = intent.getIntArrayExtra("ids")
    }

    override fun initView() {
        setTitle("身份认证")
        enableNavigation()
        toolbar.setMenu("确定") {
            val selected = adapter?.selected

            if (selected.isNullOrEmpty()) {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show()
                return@setMenu
            }
            val intent = Intent()
            // Titles are joined in list order with the default ", " separator.
            intent.putExtra("text", selected.joinToString { it.title })
            intent.putExtra("ids", selected.map { it.id }.toIntArray())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val layoutManager = GridLayoutManager(this, 3)
        ac_identity_selection_rv.layoutManager = layoutManager
        ac_identity_selection_rv.addItemDecoration(
            SpacesItemDecoration(
                resources.getDimensionPixelSize(R.dimen.height_line),
                resources.getDimensionPixelSize(R.dimen.height_line)
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so checks toggled before leaving the screen are discarded and
        // only the ids from the intent are restored.
        userRepository?.getIdentityList {
            identityList = it
            val uiIdentityBeans = it.map { UiIdentityBean(it, false) }
            // Each preselected id must match exactly one identity
            ids?.forEach {
                // single throws if an id matches no identity or matches more than one.
                uiIdentityBeans.single { uiIdentityBean ->  uiIdentityBean.identityBean.id == it }.isChecked = true
            }
            adapter = IdentitySelectionAdapter(uiIdentityBeans)
            ac_identity_selection_rv.swapAdapter(adapter, false)
        }
    }
}
