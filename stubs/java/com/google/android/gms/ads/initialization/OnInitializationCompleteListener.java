/* Stand-in for Google Mobile Ads: called once the adapters are initialised. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
