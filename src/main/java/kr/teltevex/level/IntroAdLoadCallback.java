/*
 * Receives the outcome of Intro's interstitial request and acts on the Intro it was built with. On
 * success it stores the ad, attaches IntroAdCallback for full-screen events and sets the static
 * adsShown flag, which later makes SmartLevel drop its banners. It then shows the ad, marks Intro
 * as leaving, starts SmartLevel and completes the leave, in that order. On failure it only sets
 * adFailed.
 */
package kr.teltevex.level;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Intro's interstitial: one that loads while Intro is still showing is shown, and the level screen
 * follows behind it at once. One that loads after Intro has paused or left is dropped; a failed
 * load leaves the timed move to do its work.
 */
final class IntroAdLoadCallback extends InterstitialAdLoadCallback {
    final Intro intro;
    final IntroAdCallback introAdCallback;

    IntroAdLoadCallback(final Intro intro, final IntroAdCallback introAdCallback) {
        this.intro = intro;
        this.introAdCallback = introAdCallback;
    }

    @Override
    public final void onAdLoaded(final InterstitialAd interstitialAd) {
        // A late ad is dropped without being stored, because Intro has either already started the
        // level screen or is not in front.
        if (this.intro.leaving || this.intro.paused) {
            return;
        }
        this.intro.adLoaded = true;
        this.intro.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(this.introAdCallback);
        Intro.adsShown = true;
        interstitialAd.show(this.intro);
        Intro.markLeaving(this.intro);
        Intro.startMainActivity(this.intro);
        Intro.completeLeaving(this.intro);
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        this.intro.adFailed = true;
    }
}
