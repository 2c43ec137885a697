/*
 * Receives the ads SDK's initialization-complete notification and ignores the status, so nothing
 * here reacts to it.
 */
package kr.teltevex.level;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(final InitializationStatus initializationStatus) {
    }
}
