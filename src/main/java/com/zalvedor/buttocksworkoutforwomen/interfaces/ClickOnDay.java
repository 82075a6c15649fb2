package com.zalvedor.buttocksworkoutforwomen.interfaces;

/**
 * Callback used when a day is clicked; receives that day's number.
 */
public interface ClickOnDay {
    public void onClickDay(int dayNumber);

}
