// Stand-in for a short-named Play Billing internal named only by dead helpers of AdsHelper and AppUtils.
package com.google.android.gms.internal.play_billing;

public class m0_2 {
}
