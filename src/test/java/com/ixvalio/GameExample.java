/*
 * Runs the bridges once in the order a game might call them: ads setup, banner, interstitial and
 * rewarded ad, then store setup, products, a purchase and a restore. It asserts nothing; it prints
 * each call and, through the shadows, each native callback, so the output reads as one session.
 * Unlike the other test classes, it resets no static state first.
 */
package com.ixvalio;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: does the game's part. It calls the bridges as the game's native code would and prints
 * each call with its answer; the shadows print each native callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvalio", shadows = {ShadowGOAdMob.class, ShadowGOBilling.class})
public class GameExample {
    // Prints a call with what it returned, as "call -> answer".
    private static void show(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    private static void show(String call) {
        System.out.println(call);
    }

    @Test
    public void run() {
        // Creates and resumes a Cocos2dxActivity before any bridge call, as the other test classes
        // do.
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();

        show("admobInit");
        GOAdMob.admobInit("");
        show("admobState()", GOAdMob.admobState());
        show("admobInitBanner(example-banner, 1)");
        GOAdMob.admobInitBanner("example-banner", 1);
        show("admobShowBanner");
        GOAdMob.admobShowBanner();
        show("admobGetBannerState()", GOAdMob.admobGetBannerState());
        show("bannerWidth()", GOAdMob.bannerWidth());
        show("bannerHeight()", GOAdMob.bannerHeight());
        show("admobHideBanner");
        GOAdMob.admobHideBanner();
        show("admobSetNPA(true)");
        GOAdMob.admobSetNPA(true);
        show("admobLoadInterstitial(example-interstitial)");
        GOAdMob.admobLoadInterstitial("example-interstitial");
        show("admobShowInterstitial");
        GOAdMob.admobShowInterstitial();
        show("admobLoadRewardedAd(example-rewarded)");
        GOAdMob.admobLoadRewardedAd("example-rewarded");
        show("admobShowRewardedAd");
        GOAdMob.admobShowRewardedAd();
        show("admobLoadInterstitial(\"\")");
        // The b2 stub fails a load with an empty ad unit id, so this prints the failed callback.
        GOAdMob.admobLoadInterstitial("");

        // The store console's part: the catalog the game sells from.
        BillingClient.addProduct("coins_100", "100 coins", "A bag of coins", "$0.99");
        BillingClient.addProduct("no_ads", "No ads", "Removes the banner", "$2.99");
        show("init(<the game's store key>)");
        GOBilling.init("<the game's store key>");
        show("initialized()", GOBilling.initialized());
        show("loadProducts(coins_100, no_ads)");
        GOBilling.loadProducts("coins_100, no_ads");
        show("productsLoaded()", GOBilling.productsLoaded());
        for (String id : new String[] {"coins_100", "no_ads", "unknown"}) {
            show("productTitle(" + id + ")", GOBilling.productTitle(id));
            show("productDescription(" + id + ")", GOBilling.productDescription(id));
            show("productPrice(" + id + ")", GOBilling.productPrice(id));
        }
        // No purchase was added to the store, so the flow answers user canceled and the
        // processMessages that follows prints a failure.
        show("buyProduct(coins_100)", GOBilling.buyProduct("coins_100"));
        show("processMessages");
        GOBilling.processMessages();
        // unknown was not loaded, since it is not in the catalog.
        show("buyProduct(unknown)", GOBilling.buyProduct("unknown"));
        show("restoreProducts");
        // Nothing is owned, so this restore has no purchase to report.
        GOBilling.restoreProducts();
        show("processMessages");
        GOBilling.processMessages();
    }
}
