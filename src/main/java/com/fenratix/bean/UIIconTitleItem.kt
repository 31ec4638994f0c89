package com.fenratix.bean

/*通用类
* */
//首页按钮类
data class UIIconTitleItem(
    val icon: Int,val title: String,val id:Int
)
