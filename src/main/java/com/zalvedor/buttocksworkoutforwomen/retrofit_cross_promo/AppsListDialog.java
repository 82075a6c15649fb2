package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

/**
 * The dialog's list of other apps. It reads the same JSON properties as AppsList, since
 * CompletionExcActivity reads a cached {@code List<AppsList>} as a list of these.
 */
public class AppsListDialog extends AppsList {
}
