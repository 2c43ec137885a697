/*
 * Passes AdFit banner callbacks to SmartLevel's static helpers. A load marks the banner loaded
 * and, when the static Intro.adsShown flag says an interstitial was already shown, queues the
 * banner's delayed removal. A failure clears the AdFit view before asking for an AdMob banner
 * instead.
 */
package kr.teltevex.level;

import com.kakao.adfit.ads.AdListener;

/**
 * The AdFit banner's listener. A loaded banner is torn down again when Intro has shown an
 * interstitial; a failed one falls back to AdMob.
 */
final class AdfitListener implements AdListener {
    final SmartLevel smartLevel;

    AdfitListener(final SmartLevel smartLevel) {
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
    public final void onAdFailed(final int errorCode) {
        SmartLevel.clearAdfitView(this.smartLevel);
        SmartLevel.loadAdmob(this.smartLevel);
    }
}
