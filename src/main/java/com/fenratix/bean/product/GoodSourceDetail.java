/*
 * Detail response for a goods-source post. It adds title, contact, good, car, handling and other
 * text to the shared detail fields, and reads mobile as a long number rather than a string.
 */
package com.fenratix.bean.product;

import com.google.gson.annotations.SerializedName;

public class GoodSourceDetail extends BaseProductDetail {

    @SerializedName("title")
    public String title;

    @SerializedName("mobile")
    public long mobile;

    @SerializedName("contact")
    public String contact;

    @SerializedName("good")
    public String good;

    @SerializedName("car")
    public String car;

    @SerializedName("handling")
    public String handling;

    @SerializedName("other")
    public String other;
}
