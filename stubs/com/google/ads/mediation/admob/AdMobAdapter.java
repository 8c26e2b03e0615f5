// Stand-in for Google Mobile Ads, which Maven Central does not serve.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
