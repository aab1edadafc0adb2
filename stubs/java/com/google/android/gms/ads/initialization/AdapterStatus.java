/* Stand-in for Google Mobile Ads: one adapter's state after initialisation. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State { NOT_READY, READY }

    State getInitializationState();
}
