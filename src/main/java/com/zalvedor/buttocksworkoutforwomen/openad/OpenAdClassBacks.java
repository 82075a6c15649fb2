/*
 * Receives app-open ad load results as strings and dialog-dismiss requests.
 */
package com.zalvedor.buttocksworkoutforwomen.openad;

public interface OpenAdClassBacks {
    void setResult(String result);

    void dismissDialog();
}
