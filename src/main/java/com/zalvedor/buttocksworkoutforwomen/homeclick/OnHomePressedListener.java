/*
 * Contract for reacting to Home key presses, short and long.
 */
package com.zalvedor.buttocksworkoutforwomen.homeclick;

public interface OnHomePressedListener {

    void onHomePressed();

    void onHomeLongPressed();
}
