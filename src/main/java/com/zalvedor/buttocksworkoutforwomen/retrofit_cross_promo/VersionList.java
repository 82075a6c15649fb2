/*
 * Gson model for the version response, holding two integer version numbers.
 */
package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionList {
    /**
     * These boxed Integer fields stay null when a key is missing, unlike the int version in
     * CrossPromotionList, so unboxing a getter result can throw.
     */
    @SerializedName("healthm_version")
    @Expose
    private Integer healthmVersion;
    @SerializedName("healthw_version")
    @Expose
    private Integer healthwVersion;

    public Integer getHealthmVersion() {
        return healthmVersion;
    }

    public Integer getHealthwVersion() {
        return healthwVersion;
    }

    public void setHealthmVersion(Integer healthmVersion) {
        this.healthmVersion = healthmVersion;
    }

    public void setHealthwVersion(Integer healthwVersion) {
        this.healthwVersion = healthwVersion;
    }
}
