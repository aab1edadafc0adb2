/* Stand-in for the ironSource SDK, which no registry here serves: it is told of pause and resume. */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
