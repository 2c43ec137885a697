/*
 * A callback that receives the FormError when a consent form fails to load.
 */
package m;

public interface OnConsentFormLoadFailureListener {

    void onConsentFormLoadFailure(FormError formError);
}
