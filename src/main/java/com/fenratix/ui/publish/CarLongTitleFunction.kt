/*
 * Maps a CarLongBean to its title for use as a display label.
 */
package com.fenratix.ui.publish

import com.fenratix.bean.CarLongBean

/**
 * 取车长标题
 */
internal object CarLongTitleFunction : (CarLongBean) -> CharSequence {
    override fun invoke(item: CarLongBean): CharSequence {
        return item.title
    }
}
