package com.zalvedor.buttocksworkoutforwomen.interfaces;

/**
 * Callback used when a day is clicked; receives that day's position in the grid.
 */
public interface ClickOnDay {
    public void onClickDay(int position);

}
