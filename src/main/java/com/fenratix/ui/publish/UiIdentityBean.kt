/*
 * Pairs an IdentityBean with a mutable checked flag for UI selection state.
 */
package com.fenratix.ui.publish

import com.fenratix.bean.IdentityBean

data class UiIdentityBean(
    val identityBean: IdentityBean,
    var isChecked: Boolean

)
