// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem (the callers
// read nothing from it).
package com.google.android.gms.ads.rewarded;

/**
 * Empty; the real item has an amount and type.
 */
public final class RewardItem {
}
