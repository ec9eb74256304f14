// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.Ad).
package com.facebook.ads;

public interface Ad {
}
