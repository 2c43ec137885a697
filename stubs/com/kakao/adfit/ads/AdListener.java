// Stand-in for the Kakao AdFit SDK (an ad service, not rebuilt here): only what the app calls.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);
}
