// Stand-in for the ads SDK's AdMob adapter: its class is the key of the network-extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
