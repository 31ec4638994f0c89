/*
 * Detail fields shared by product and goods-source detail responses. Gson maps them from the id,
 * collect, is_call_car and is_grey keys.
 */
package com.fenratix.bean.product;

import com.google.gson.annotations.SerializedName;

public class BaseProductDetail {

    @SerializedName("id")
    public String id;

    @SerializedName("collect")
    public boolean collect;

    @SerializedName("is_call_car")
    public boolean isCallCar;           //是否在电话车上      true-是  false-否

    @SerializedName("is_grey")
    public boolean isGrey;              //是否处于灰度状态     true-是 false-否
}
