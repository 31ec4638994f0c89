/*
 * Maps a CarTypeBean to its title for use as a display label.
 */
package com.fenratix.ui.publish

import com.fenratix.bean.CarTypeBean

/**
 * 取车型标题
 */
internal object CarTypeTitleFunction : (CarTypeBean) -> CharSequence {
    override fun invoke(item: CarTypeBean): CharSequence {
        return item.title
    }
}
