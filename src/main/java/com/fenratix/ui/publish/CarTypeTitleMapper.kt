/*
 * Function object that maps a CarTypeBean to its title as display text.
 */
package com.fenratix.ui.publish

import com.fenratix.bean.CarTypeBean

internal object CarTypeTitleMapper : (CarTypeBean) -> CharSequence {
    override fun invoke(item: CarTypeBean): CharSequence = item.title
}
