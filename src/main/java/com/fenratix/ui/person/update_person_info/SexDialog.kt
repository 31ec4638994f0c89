/*
 * Bottom dialog for picking a sex from three radio buttons. When the view is built, it checks the
 * button for the incoming value. On sure, it turns the checked button back into a code (1 male, 2
 * female, 0 otherwise) and passes it to callback.
 */
package com.fenratix.ui.person.update_person_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import com.fenratix.R
import com.fenratix.ui.view.BaseBottomDialog

class SexDialog(override val title: String, private val value: Int, val callback: (Int) -> Unit) : BaseBottomDialog(title) {

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this("", 0, {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_sex, container, false)
        // initView looks things up under rootView, so rootView must be inflated first.
        initView()
        return rootView
    }

    /**
     * The child index is (value + 2) % 3, so value 0 selects child 2, 1 selects child 0 and 2
     * selects child 1.
     */
    override fun initView() {
        initHeader()
        ((rootView?.findViewById<RadioGroup>(R.id.dialog_sex_rg)?.getChildAt((value + 2) % 3)) as
                RadioButton)
            .isChecked = true
    }

    override fun onSure() {
        // If neither male nor female is checked the result is 0, the same value that initView maps
        // to the third child.
        val sex = if (rootView?.findViewById<RadioButton>(R.id.dialog_sex_male)?.isChecked!!) 1 else if (rootView?.findViewById<RadioButton>(R.id.dialog_sex_female)?.isChecked!!) 2 else 0
        callback.invoke(sex)
    }
}
