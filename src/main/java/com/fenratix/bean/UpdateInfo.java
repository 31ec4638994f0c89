/*
 * Response that Gson fills with update, maintenance and splash-ad settings. Each annotated field
 * takes its value from the snake_case JSON key named above it. The fields msg, url and timestamp
 * have no annotation and use their own field names as keys.
 */
package com.fenratix.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    /**
     * This is a boxed Boolean, unlike the other flags, so it stays null when in_app is absent.
     * Callers of getInApp must check for null before unboxing.
     */
    @SerializedName("in_app")
    private Boolean inApp;

    /**
     * Primitive flags such as this one stay false when their key is missing from the JSON.
     */
    @SerializedName("is_update")
    private boolean isUpdate;

    @SerializedName("version_name")
    private String versionName;
    private String msg;
    private String url;
    private long timestamp;

    @SerializedName("is_maintain")
    private boolean isMaintain;

    @SerializedName("maintain_msg")
    private String maintainMsg;

    @SerializedName("is_ad")
    private boolean isAd;

    @SerializedName("ad_image_url")
    private String adImageUrl;

    /**
     * Integer read from ad_image_second; it stays 0 when the key is absent.
     */
    @SerializedName("ad_image_second")
    private int adImageSecond;

    @SerializedName("ad_link")
    private String adLink;

    public Boolean getInApp() {
        return inApp;
    }

    public void setInApp(Boolean inApp) {
        this.inApp = inApp;
    }

    /**
     * The getter keeps the field name isUpdate, but the setter is setUpdate. Bean tools that pair
     * isUpdate() with setUpdate() therefore see a property named update; the same pattern applies
     * to isMaintain and isAd.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isMaintain() {
        return isMaintain;
    }

    public void setMaintain(boolean maintain) {
        isMaintain = maintain;
    }

    public String getMaintainMsg() {
        return maintainMsg;
    }

    public void setMaintainMsg(String maintainMsg) {
        this.maintainMsg = maintainMsg;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public int getAdImageSecond() {
        return adImageSecond;
    }

    public void setAdImageSecond(int adImageSecond) {
        this.adImageSecond = adImageSecond;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }
}
