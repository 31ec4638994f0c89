/*
 * Hosts three detail views (wide, medium and thin) in one container and lets a radio group pick
 * which one is visible. Each detail fragment is created lazily on its first selection.
 * switchFragment hides the fragment in currentFragment, then adds or shows the chosen one in a
 * single transaction on the activity's fragment manager. The listener is attached before the wide
 * button is checked, so the first selection goes through switchFragment.
 */
package com.brirelor.weight.conversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.brirelor.weight.conversion.R

class HIronFragment : Fragment() {

    /**
     * Created only when its button is first selected, then kept and reused on later switches for
     * the life of this fragment.
     */
    private val wideFragment by lazy { HIronDetailFragment.newInstance(HIronDetailFragment.WIDE) }
    private val mediumFragment by lazy { HIronDetailFragment.newInstance(HIronDetailFragment.MEDIUM) }
    private val thinFragment by lazy { HIronDetailFragment.newInstance(HIronDetailFragment.THIN) }
    /**
     * The detail fragment last made visible; it is null until the first switch, so nothing is
     * hidden then.
     */
    private var currentFragment: Fragment? = null

    companion object {

        @JvmStatic
        fun newInstance(): HIronFragment {
            return HIronFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_h_iron, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RadioGroup>(R.id.rg_bar)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                    // Any id other than wide or medium, including thin, falls through to the thin
                    // view.
                    if (checkedId == R.id.rb_wide) {

                        switchFragment(wideFragment, "wide")
                    } else if (checkedId == R.id.rb_medium) {
                        switchFragment(mediumFragment, "medium")
                    } else {
                        switchFragment(thinFragment, "thin")
                    }
                }

            })
        view.findViewById<RadioButton>(R.id.rb_wide).isChecked = true

    }

    private fun switchFragment(toFragment: Fragment, tag: String) {

        // Uses the activity's manager rather than the child manager. When activity is null, every
        // transaction step is skipped but currentFragment still changes.
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        currentFragment?.let {
            if (null != transaction) {
                transaction.hide(it)
            }

        }

        // Reuse a fragment already restored under this tag, if any
        currentFragment =
            activity?.supportFragmentManager?.findFragmentByTag(tag) ?: toFragment
        currentFragment?.let {
            // A fragment is added with its tag only once; after that it is only shown, so its
            // state survives switching.
            if (!it.isAdded) {
                transaction?.add(R.id.iron_fragment_container, it, tag)
            } else {
                transaction?.show(it)
            }
        }
        // Commits even after state has been saved, so this change may not survive a restore.
        transaction?.commitAllowingStateLoss()
    }
}
