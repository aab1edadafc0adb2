/*
 * Stand-in for the maker's linked-app ads library, which can't be had here. It keeps the list's
 * address and downloads nothing; startSetting hands the delegate the screen that the type asks
 * for, as if the user opened it and closed it again.
 */
package jp.co.unbalance.android.unbads;

import android.app.Activity;
import android.content.Context;

public class UnbAds {
    public enum DelegateType { Ads, All }

    public enum DelegateWhich { Ads, All }

    public interface Delegate {
        void onStart(Activity a, DelegateType t);

        void onStop(Activity a, DelegateWhich w);
    }

    private static final int VERSION = 1;
    private static UnbAds obj;

    private String downloadUrl;

    public static void start(Context context) {
        obj = new UnbAds();
    }

    public static UnbAds obj() {
        return obj;
    }

    public void startDownload(String url) {
        downloadUrl = url;
    }

    public int getVersion() {
        return VERSION;
    }

    /** type -1 is the app lineup; any other type is an ad. */
    public void startSetting(int type, Activity activity, Delegate delegate) {
        boolean lineup = type == -1;
        delegate.onStart(activity, lineup ? DelegateType.All : DelegateType.Ads);
        delegate.onStop(activity, lineup ? DelegateWhich.All : DelegateWhich.Ads);
    }
}
