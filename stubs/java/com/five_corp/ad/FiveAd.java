/* Stand-in for the Five ad SDK, which no registry here serves: it only notes its initialisation. */
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static FiveAdConfig config;

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
