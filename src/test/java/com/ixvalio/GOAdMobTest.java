/*
 * Checks the GOAdMob bridge under Robolectric with ShadowGOAdMob recording each native callback in
 * place of the game. Each test calls the bridge's static methods, then reads its static fields by
 * reflection and compares the recorded callbacks in order. GOAdMob keeps its state in static
 * fields, so setUp puts each one back to zero, null or false before a test runs. Calls made from a
 * separate thread in fromGlThread leave their UI-thread work posted, and that work runs only when
 * the main looper is idled.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import q1.f_2;
import q1.i_2;

/**
 * The qualifiers give a 393 by 851 dp screen at 440 dpi, so the display density is 440 / 160 =
 * 2.75, and the banner sizes below are computed from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvalio", shadows = {ShadowGOAdMob.class, ShadowGOBilling.class},
        qualifiers = "w393dp-h851dp-440dpi")
public class GOAdMobTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through creation and resume, so its window metrics and
        // content view exist for the banner checks.
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // Reset before every test so that no test sees banner, interstitial or rewarded state left
        // behind by another.
        for (String field : new String[] {"sSDKState", "sInterstitialState", "sBannerState", "sBannerW", "sBannerH", "sBannerPos", "sRewardedAdStatus"}) {
            ReflectionHelpers.setStaticField(GOAdMob.class, field, 0);
        }
        for (String field : new String[] {"sBannerID", "sBackGround", "sBackGroundParams", "sBannerView", "sInterstitial", "sRewardedAd"}) {
            ReflectionHelpers.setStaticField(GOAdMob.class, field, null);
        }
        ReflectionHelpers.setStaticField(GOAdMob.class, "sDidAddBannerToView", false);
        ReflectionHelpers.setStaticField(GOAdMob.class, "sNPA", false);
        // calls is one static list shared by every test, so it is emptied here as well.
        ShadowGOAdMob.calls.clear();
    }

    // Reads GOAdMob's sBannerView field; the tests treat null as no banner existing.
    private static i_2 banner() {
        return ReflectionHelpers.getStaticField(GOAdMob.class, "sBannerView");
    }

    /** Runs calls as the GL thread does, then lets the UI thread take what they posted. */
    private static void fromGlThread(Runnable calls) throws InterruptedException {
        Thread gl = new Thread(calls);
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Compares the callbacks recorded since the last check, in order, then clears them, so each
    // check sees only what the calls in between produced; with no arguments it asserts that
    // nothing was called.
    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), ShadowGOAdMob.calls);
        ShadowGOAdMob.calls.clear();
    }

    @Test
    public void initTurnsStateOnceTheSdkAnswers() {
        assertEquals(0, GOAdMob.admobState());
        // The state is expected to be 1 as soon as admobInit returns.
        GOAdMob.admobInit("");
        assertEquals(1, GOAdMob.admobState());

        // Clearing the log first makes get(0) the message of the second init rather than an
        // earlier one.
        ShadowLog.clear();
        GOAdMob.admobInit("");
        assertEquals("already initialized", ShadowLog.getLogsForTag("GOADMOB").get(0).msg);
    }

    @Test
    public void bannerShowsCentredAtTopOrBottomAndHides() throws InterruptedException {
        // Before admobInit the show is refused: no banner field is set and the state stays 0.
        GOAdMob.admobInitBanner("banner", 0);
        GOAdMob.admobShowBanner();
        assertNull("show before init refuses", banner());
        assertEquals(0, GOAdMob.admobGetBannerState());

        GOAdMob.admobInit("");
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        float density = activity.getResources().getDisplayMetrics().density;
        // Position 0 puts the banner at the top and 1 at the bottom, as the top-padding check
        // below shows.
        for (int pos : new int[] {0, 1}) {
            GOAdMob.admobInitBanner("banner", pos);
            GOAdMob.admobShowBanner();
            i_2 view = banner();
            assertEquals(3, GOAdMob.admobGetBannerState());
            // The width is the window width in whole dp, turned back into pixels: if the window
            // were 1080 px wide, 1080 / 2.75 = 392.7 truncates to 392 dp, and 392 × 2.75 = 1078
            // px.
            assertEquals(Math.round((int) (window.width() / density) * density), GOAdMob.bannerWidth());
            // The height is 50 dp: 50 × 2.75 = 137.5, which rounds to 138 px.
            assertEquals(Math.round(50 * density), GOAdMob.bannerHeight());
            FrameLayout container = (FrameLayout) view.getParent();
            assertSame(activity.findViewById(android.R.id.content), container.getParent());
            assertTrue(container.getPaddingLeft() > 0);
            // The banner is centred by left padding on its container; in the 1080 px example this
            // is (1080 − 1078) / 2 = 1 px.
            assertEquals((window.width() - GOAdMob.bannerWidth()) / 2, container.getPaddingLeft());
            // At the bottom the top padding is the window height less the 138 px banner height, so
            // the banner's lower edge meets the window's.
            assertEquals(pos == 0 ? 0 : window.height() - GOAdMob.bannerHeight(), container.getPaddingTop());

            // Hiding detaches the view and leaves its getRequest returning null. The field is
            // cleared and the state goes back to 0, so the next pass of the loop starts from
            // nothing.
            GOAdMob.admobHideBanner();
            assertNull(view.getParent());
            assertNull("destroyed", view.getRequest());
            assertNull(banner());
            assertEquals(0, GOAdMob.admobGetBannerState());
        }

        // Show and hide both run on another thread before the UI thread runs anything. No banner
        // is expected after the looper is idled, so the hide has to cancel the show that is still
        // pending.
        fromGlThread(() -> {
            GOAdMob.admobShowBanner();
            GOAdMob.admobHideBanner();
        });
        assertNull("hidden before the UI thread built it", banner());
    }

    @Test
    public void bannerWithoutAdUnitIdIsNotAddedToContent() {
        GOAdMob.admobInit("");
        // A null ad unit id still builds a banner and its container, but the container is not
        // added to the content view, so the second getParent is null.
        GOAdMob.admobInitBanner(null, 0);
        GOAdMob.admobShowBanner();
        assertNull(banner().getParent().getParent());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // Before admobInit a load produces no callback and the state stays 0.
        GOAdMob.admobLoadInterstitial("interstitial");
        assertCalls();
        assertEquals("load before init refuses", 0, GOAdMob.admobGetInterstitialState());

        GOAdMob.admobInit("");
        // Showing with nothing loaded produces no callback.
        GOAdMob.admobShowInterstitial();
        assertCalls();

        GOAdMob.admobLoadInterstitial("interstitial");
        // The b2 stub succeeds a load with an id at once, so the loaded callback arrives within
        // the call and the state becomes 2.
        assertCalls("admobInterstitialLoaded()");
        assertEquals(2, GOAdMob.admobGetInterstitialState());
        // A second load while an ad is loaded is ignored.
        GOAdMob.admobLoadInterstitial("interstitial");
        assertCalls();

        GOAdMob.admobShowInterstitial();
        // The stub's show runs its three content callbacks in turn, which the bridge reports as
        // shown and then closed, and the state goes back to 0.
        assertCalls("admobInterstitialShown()", "admobInterstitialClosed()");
        assertEquals(0, GOAdMob.admobGetInterstitialState());

        // An empty id makes the stub fail the load, which gives the failed callback.
        GOAdMob.admobLoadInterstitial("");
        assertCalls("admobInterstitialFailed()");
        assertEquals(0, GOAdMob.admobGetInterstitialState());
    }

    @Test
    public void interstitialInvalidateResets() throws InterruptedException {
        GOAdMob.admobInit("");
        GOAdMob.admobLoadInterstitial("interstitial");
        // Invalidating drops the loaded ad, so the show that follows adds no callback.
        GOAdMob.admobInvalidateInterstitial();
        assertEquals(0, GOAdMob.admobGetInterstitialState());
        GOAdMob.admobShowInterstitial();
        assertCalls("admobInterstitialLoaded()");

        GOAdMob.admobLoadInterstitial("interstitial");
        // From another thread the show is only posted, and the invalidate made before the UI
        // thread runs it is expected to stop it: only the loaded callback of the second load
        // appears.
        fromGlThread(() -> {
            GOAdMob.admobShowInterstitial();
            GOAdMob.admobInvalidateInterstitial();
        });
        assertCalls("admobInterstitialLoaded()");
        assertEquals(0, GOAdMob.admobGetInterstitialState());
    }

    @Test
    public void rewardedAdLoadsRewardsAndCloses() {
        // With nothing loaded, show reports closed at once; this test never calls admobInit, yet
        // its loads succeed.
        GOAdMob.admobShowRewardedAd();
        assertCalls("admobRewardedAdClosed()");

        GOAdMob.admobLoadRewardedAd("rewarded");
        assertCalls("admobRewardedAdLoaded()");
        GOAdMob.admobLoadRewardedAd("rewarded");
        assertCalls();

        GOAdMob.admobShowRewardedAd();
        // The reward, type coins and amount 10, is reported before closed.
        assertCalls("admobRewardedAdRewarded(coins, 10)", "admobRewardedAdClosed()");

        GOAdMob.admobLoadRewardedAd("");
        assertCalls("admobRewardedAdFailed()");
        GOAdMob.admobLoadRewardedAd("rewarded");
        // Invalidating drops the loaded ad, so the show gives only closed.
        GOAdMob.admobInvalidateRewardedAd();
        GOAdMob.admobShowRewardedAd();
        assertCalls("admobRewardedAdLoaded()", "admobRewardedAdClosed()");
    }

    @Test
    public void everyRequestCarriesNpaOnlyWhenSet() {
        GOAdMob.admobInit("");
        GOAdMob.admobInitBanner("banner", 0);
        // Each pass shows a banner and loads both full-screen ads, first with NPA off, then with
        // it on.
        for (boolean npa : new boolean[] {false, true}) {
            GOAdMob.admobSetNPA(npa);
            assertEquals(npa, GOAdMob.admobNPA());
            GOAdMob.admobShowBanner();
            GOAdMob.admobLoadInterstitial("interstitial");
            GOAdMob.admobLoadRewardedAd("rewarded");
            f_2[] requests = {
                banner().getRequest(),
                ReflectionHelpers.<b2.a_2>getStaticField(GOAdMob.class, "sInterstitial").getRequest(),
                ReflectionHelpers.<i2.c_2>getStaticField(GOAdMob.class, "sRewardedAd").getRequest(),
            };
            for (f_2 request : requests) {
                if (npa) {
                    // With NPA set, each request carries an AdMobAdapter extras bundle whose npa
                    // value is the string "1"; without it there is no bundle at all.
                    assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
                } else {
                    assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
                }
            }
            // Clearing all three lets the second pass show and load again. Otherwise its loads
            // would be ignored as already loaded, and the requests read back would be those of the
            // first pass.
            GOAdMob.admobHideBanner();
            GOAdMob.admobInvalidateInterstitial();
            GOAdMob.admobInvalidateRewardedAd();
        }
    }
}
