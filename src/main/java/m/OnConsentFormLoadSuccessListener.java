package m;

/**
 * Success counterpart to OnConsentFormLoadFailureListener, receiving the loaded form.
 */
public interface OnConsentFormLoadSuccessListener {
    /** Called if a {@link ConsentForm} is successfully loaded. */
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}
