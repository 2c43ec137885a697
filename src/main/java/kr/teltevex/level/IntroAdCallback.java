/*
 * Full-screen ad callback bound to one Intro instance. Only the showed event acts; dismissal and
 * show failure are ignored.
 */
package kr.teltevex.level;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class IntroAdCallback extends FullScreenContentCallback {
    final Intro intro;

    IntroAdCallback(final Intro intro) {
        this.intro = intro;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(final AdError adError) {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Drops Intro's ad reference as soon as the ad appears, so later reads see null for an ad
        // already shown.
        this.intro.interstitialAd = null;
    }
}
