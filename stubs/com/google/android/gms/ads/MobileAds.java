// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean fill;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // The status passed here reports no adapter states, unlike the SDK's, which maps
                // each adapter to its state.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /** There is no ad sound to set. */
    public static void setAppVolume(float volume) {
    }

    /** Only a test calls this: with true the next banner and interstitial loads succeed. */
    public static void setFillForTest(boolean filled) {
        fill = filled;
    }

    public static boolean isFilled() {
        return fill;
    }

    /** Load results arrive later on the main looper, as the real SDK's do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
