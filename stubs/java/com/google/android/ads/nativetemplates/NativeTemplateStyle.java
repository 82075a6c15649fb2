// Stand-in for the native-ad templates' com.google.android.ads.nativetemplates.NativeTemplateStyle
// (the callers build only the default style).
package com.google.android.ads.nativetemplates;

public final class NativeTemplateStyle {
    public static final class Builder {
        /**
         * Builds an empty style; the real builder takes colors and typefaces.
         */
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
