// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentForm (its dismissal
// listener only).
package com.google.android.ump;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
