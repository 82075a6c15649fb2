/*
 * Holds one menu entry: a label string and a drawable resource id. The image can be changed after
 * construction but the label cannot.
 */
package com.zalvedor.buttocksworkoutforwomen.model;

public class Menuitems {
    private String privacypolicy;
    private int imageRes;

    public Menuitems(String privacypolicy, int imageRes) {
        this.privacypolicy = privacypolicy;
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
