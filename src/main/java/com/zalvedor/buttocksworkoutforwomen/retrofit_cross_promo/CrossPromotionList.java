/*
 * Gson model for the cross-promo list response, holding two app lists and a version number under
 * the JSON keys named in its annotations.
 */
package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrossPromotionList {

    /**
     * Stays null when the key is absent from the JSON, so callers of getAppsList must allow for
     * null.
     */
    @SerializedName("item_array")
    @Expose
    private List<AppsList> appsList = null;
    /**
     * Defaults to 0 when the key is missing.
     */
    @SerializedName("version_healthw")
    @Expose
    private int healthwVersion;
    @SerializedName("item_array_dialog")
    @Expose
    private List<AppsListDialog> appsListDialog = null;


    public List<AppsList> getAppsList() {
        return appsList;
    }

    public List<AppsListDialog> getAppsListDialog() {
        return appsListDialog;
    }



    public int getHealthwVersion() {
        return healthwVersion;
    }

    public void setHealthwVersion(int healthwVersion) {
        this.healthwVersion = healthwVersion;
    }
}
