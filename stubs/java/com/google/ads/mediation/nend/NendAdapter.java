/* Stand-in for nend's mediation adapter for Google Mobile Ads, which no registry here serves. */
package com.google.ads.mediation.nend;

public class NendAdapter {
    public enum InterstitialType { TYPE_VIDEO }
}
