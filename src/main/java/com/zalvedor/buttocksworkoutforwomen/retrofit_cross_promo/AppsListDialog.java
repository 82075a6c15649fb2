package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsListDialog {
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
    @SerializedName("app_package")
    @Expose
    private String appPackage;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
