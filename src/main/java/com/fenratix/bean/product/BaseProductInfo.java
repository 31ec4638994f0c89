/*
 * List-item fields for id, top type and call-car flag, inherited by both product and goods-source
 * list entries.
 */
package com.fenratix.bean.product;

import com.google.gson.annotations.SerializedName;

public class BaseProductInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("top")
    public int top;                     //置顶类型

    @SerializedName("is_call_car")
    public boolean isCallCar;           //是否在打电话车上  true-是  false-否
}
