// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The banner height in dp for the screen: 32 up to 400 dp high, 50 up to 720 dp, else 90. */
    private static int autoHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        return heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
    }

    /**
     * The height here follows the smart-banner rule and does not depend on the width, whereas the
     * SDK derives an anchored adaptive height from the width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, autoHeight(context));
    }

    public int getHeightInPixels(Context context) {
        int dp = height == AUTO_HEIGHT ? autoHeight(context) : height;
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
