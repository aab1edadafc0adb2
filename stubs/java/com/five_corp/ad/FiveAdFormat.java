/* Stand-in for the Five ad SDK: the ad formats that the app asks for. */
package com.five_corp.ad;

public enum FiveAdFormat { CUSTOM_LAYOUT, VIDEO_REWARD }
