/*
 * List entry for a goods-source post. It adds a title, subtitle, description, contact, numeric
 * mobile and submit-time string to the shared list fields.
 */
package com.fenratix.bean.product;

import com.google.gson.annotations.SerializedName;

public class GoodSourceInfo extends BaseProductInfo {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("desc")
    public String desc;

    @SerializedName("contact")
    public String contact;

    @SerializedName("mobile")
    public long mobile;

    @SerializedName("submit_time")
    public String submitTime;
}
