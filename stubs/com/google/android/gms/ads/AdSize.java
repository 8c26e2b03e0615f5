// Stand-in for Google Mobile Ads, which Maven Central does not serve.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Banner height in dp; the stand-in's banner takes the width its parent gives it. */
    final int height = 50;

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the width, unlike the SDK's adaptive size.
        return new AdSize();
    }
}
