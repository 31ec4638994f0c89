package com.fenratix.bean.product;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.fenratix.R;
import com.fenratix.ui.view.RoundBackgroundColorSpan;

public class ProductInfo extends BaseProductInfo {

    @SerializedName("content")
    public String content;

    @SerializedName("place")
    public String place;

    @SerializedName("distance")
    public String distance;

    @SerializedName("i_pay")
    public boolean iPay;                //是否支持400模式: true-支持，false-不支持

    @SerializedName("thumb")
    public String thumb;                //图片地址

    @SerializedName("submit_time")
    public String submitTime;           //发布时间

    @SerializedName("is_video")
    public boolean isVideo;             //是否存在视频

    /**
     * Returns content alone, or, when iPay is set, content behind a "400模式" prefix drawn as an
     * orange rounded label. A post without content shows no text after the label.
     */
    public SpannableString buildContent(Context context){
        if (!iPay)
            return new SpannableString(content == null ? "" : content);

        String prefix = "400模式";
        SpannableString spannableString = new SpannableString(prefix + (content == null ? "" : content));
        int start = 0;
        // The spans cover only the prefix. The five-character prefix gives the range [0, 5).
        int end = prefix.length();
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start takes the style and text inserted
        // right after the prefix does not.
        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_400)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RoundBackgroundColorSpan(context.getResources().getColor(R.color.color_orange),
                context.getResources().getColor(R.color.color_orange)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
