// Stand-in for the Kakao AdFit SDK (an ad service, not rebuilt here): only what the app calls.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

/** A banner view with nothing to show: a load reports its result to the listener on the main looper. */
public class BannerAdView extends FrameLayout {
    private static boolean fill;
    private AdListener adListener;
    private String adUnitSize;
    private boolean destroyed;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only a test calls this: with true the next loads succeed. */
    public static void setFillForTest(boolean filled) {
        fill = filled;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitSize(String adUnitSize) {
        this.adUnitSize = adUnitSize;
    }

    /**
     * No request is made: the result rests only on this class's own fill flag, separate from
     * MobileAds, and a destroyed view or a view with no listener gets no callback.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailed(302);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
