/*
 * Function object that maps a CarLongBean to its title as display text.
 */
package com.fenratix.ui.publish

import com.fenratix.bean.CarLongBean

internal object CarLongTitleMapper : (CarLongBean) -> CharSequence {
    override fun invoke(item: CarLongBean): CharSequence = item.title
}
