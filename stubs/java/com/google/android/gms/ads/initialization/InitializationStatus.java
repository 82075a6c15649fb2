// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus
// (the callers read nothing from it).
package com.google.android.gms.ads.initialization;

/**
 * Empty; the real one maps adapter states.
 */
public final class InitializationStatus {
}
