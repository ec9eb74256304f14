// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdSize).
package com.facebook.ads;

public enum AdSize {
    RECTANGLE_HEIGHT_250
}
