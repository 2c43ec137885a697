/*
 * Passes AdMob banner callbacks to SmartLevel's static helpers, in the same way as AdfitListener.
 * A success records the load and, while the static Intro.adsShown flag is set, queues the banner's
 * delayed cleanup. A failure drops the ad view and hands the bar to enableBannerClick.
 */
package kr.teltevex.level;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The AdMob banner's listener. A loaded banner is torn down again when Intro has shown an
 * interstitial; a failed one leaves the bottom bar to the built-in artwork, clickable when online.
 */
final class AdmobListener extends AdListener {
    final SmartLevel smartLevel;

    AdmobListener(final SmartLevel smartLevel) {
        this.smartLevel = smartLevel;
    }

    @Override
    public final void onAdLoaded() {
        SmartLevel.setAdLoaded(this.smartLevel);
        if (Intro.adsShown) {
            SmartLevel.delayAdCleanup(this.smartLevel);
        }
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        SmartLevel.clearAdView(this.smartLevel);
        SmartLevel.enableBannerClick(this.smartLevel);
    }
}
