/*
 * Product detail response that extends the shared detail fields with a media type id, text fields,
 * a video, the string lists thumb and origin, and a guess_like list of ProductInfo entries.
 */
package com.fenratix.bean.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetail extends BaseProductDetail {

    @SerializedName("media_type_id")
    public int mediaTypeId;

    @SerializedName("content")
    public String content;

    @SerializedName("video")
    public String video;

    @SerializedName("thumb")
    public List<String> thumb;

    @SerializedName("remark")
    public String remark;

    @SerializedName("add_time")
    public String addTime;

    @SerializedName("address")
    public String address;

    @SerializedName("contact")
    public String contact;

    @SerializedName("origin")
    public List<String> origin;

    /**
     * Declared as Object, so Gson fills it with whatever JSON arrives: a string, a map for an
     * object, or a list for an array.
     */
    @SerializedName("avatar")
    public Object avatar;

    @SerializedName("guess_like")
    public List<ProductInfo> guessLike;
}
