/*
 * Replaces GOAdMob's native callback methods under Robolectric, so the bridge runs without the
 * game's native code. Each callback is appended to a shared list as text and printed.
 */
package com.ixvalio;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes GOAdMob's native callbacks in place of the game's C++ code: records each one and prints it.
 */
@Implements(GOAdMob.class)
public class ShadowGOAdMob {
    /**
     * One list for every test; GOAdMobTest empties it in setUp and after each comparison.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Each entry carries its argument values, as in "admobRewardedAdRewarded(coins, 10)", which is
     * the form the tests compare against. The printed "native" prefix sets callbacks apart from
     * GameExample's call lines.
     */
    private static void record(String call) {
        calls.add(call);
        System.out.println("  native " + call);
    }

    @Implementation
    protected static void admobInterstitialFailed() {
        record("admobInterstitialFailed()");
    }

    @Implementation
    protected static void admobInterstitialLoaded() {
        record("admobInterstitialLoaded()");
    }

    @Implementation
    protected static void admobInterstitialClosed() {
        record("admobInterstitialClosed()");
    }

    @Implementation
    protected static void admobInterstitialShown() {
        record("admobInterstitialShown()");
    }

    @Implementation
    protected static void admobRewardedAdLoaded() {
        record("admobRewardedAdLoaded()");
    }

    @Implementation
    protected static void admobRewardedAdRewarded(String type, int amount) {
        record("admobRewardedAdRewarded(" + type + ", " + amount + ")");
    }

    @Implementation
    protected static void admobRewardedAdClosed() {
        record("admobRewardedAdClosed()");
    }

    @Implementation
    protected static void admobRewardedAdFailed() {
        record("admobRewardedAdFailed()");
    }
}
