/*
 * Callback interface that passes one string result to its implementer.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

public interface InterstitalAdCallBack {

    void setResultInterAd(String string);

}
