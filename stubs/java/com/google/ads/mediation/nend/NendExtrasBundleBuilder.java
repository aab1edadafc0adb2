/* Stand-in for nend's mediation adapter: the extras that ask for an interstitial's type. */
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class NendExtrasBundleBuilder {
    private NendAdapter.InterstitialType interstitialType;

    public NendExtrasBundleBuilder setInterstitialType(NendAdapter.InterstitialType type) {
        interstitialType = type;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        if (interstitialType != null) extras.putString("interstitial_type", interstitialType.name());
        return extras;
    }
}
