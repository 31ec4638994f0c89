package com.fenratix.bean.publish

import com.google.gson.annotations.SerializedName

/**
 * A goods source as the server returns it for editing; from and to are "province,city,county" ids,
 * carLong and carType comma-separated ids.
 */
class GoodSourcePublishInfo {
    var id: String = ""
    var from: String = ""
    var to: String = ""
    @SerializedName("use_car_type")
    var useCarType: Int? = null
    @SerializedName("car_long")
    var carLong: String = ""
    @SerializedName("car_type")
    var carType: String = ""
    @SerializedName("goods_weight")
    var goodsWeight: String? = null
    @SerializedName("goods_volume")
    var goodsVolume: String? = null
    @SerializedName("handling_type")
    var handlingType: Int? = null
    var haulage: Int? = null
    @SerializedName("cost_type")
    var costType: Int? = null
    @SerializedName("goods_title")
    var goodsTitle: String? = null
    @SerializedName("loading_time")
    var loadingTime: String? = null
    @SerializedName("payment_type")
    var paymentType: String? = null
    var remark: String? = null
    var title: String? = null
    var mobile: Long = 0
}
