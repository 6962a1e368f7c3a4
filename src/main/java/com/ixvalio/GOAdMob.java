/*
 * Connects a Cocos2d-x game to the Google Mobile Ads SDK through static methods that manage one
 * banner, one interstitial and one rewarded ad, each tracked by a static state field built from
 * the AD_ constants. Calls from the game update that state on the calling thread, then post SDK
 * work to the Android UI thread with runOnUiThread. SDK callbacks update the state again and
 * report results to the game through native methods, which they post to the GL thread with
 * Cocos2dxHelper.runOnGLThread. admobShowBanner and the interstitial methods return early until
 * admobInit's callback marks the SDK as initialized. admobShowBanner reads the unit ID and
 * position stored by admobInitBanner, and sNPA changes every ad request built after it is set.
 */
package com.ixvalio;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import i2.c_2;
import i2.d_2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import q1.f_2;
import q1.g_2;
import q1.i_2;
import q1.l_2;
import q1.m_2;
import q1.q_2;

public class GOAdMob
{
	private static final String TAG = "GOADMOB";
	
	/**
	 * Only the listener in admobInit moves this to SDK_INITIALIZED, and no code sets it back, so
	 * the guarded methods stay refused until that callback runs.
	 */
	private static int sSDKState = 0;
	static int admobState() { return sSDKState; }
	private static final int SDK_NOT_INITIALIZED = 0;
	private static final int SDK_INITIALIZED = 1;
	
	/**
	 * The interstitial goes NOTHING to LOADING on load, then LOADED on success or back to NOTHING
	 * on failure. A show moves it to SHOWING, and dismissal, a failed show or an invalidate return
	 * it to NOTHING.
	 */
	private static int sInterstitialState = 0;
	static int admobGetInterstitialState() { return sInterstitialState; }
	private static final int AD_NOTHING = 0;
	private static final int AD_LOADING = 1;
	private static final int AD_LOADED = 2;
	private static final int AD_SHOWING = 3;
	
	/**
	 * Only AD_NOTHING and AD_SHOWING are ever stored here. The value is set before the view
	 * exists, so it marks a requested banner rather than a loaded one.
	 */
	private static int sBannerState = AD_NOTHING;
	static int admobGetBannerState() { return sBannerState; }
	
	/**
	 * Filled in on the UI thread by admobShowBanner and read back from the banner's ad size; it is
	 * 0 until the first show has run.
	 */
	private static int sBannerW = 0;
	static int bannerWidth() { return sBannerW; }
	private static int sBannerH = 0;
	static int bannerHeight() { return sBannerH; }
	
	private static String sBannerID = null;
	/**
	 * Any sBannerPos other than BANNER_TOP puts the banner at the bottom, because the placement
	 * code only tests for BANNER_TOP.
	 */
	private static final int BANNER_TOP = 0;
	private static final int BANNER_BOTTOM = 1;
	private static int sBannerPos;
	
	/**
	 * A full-screen container whose padding places the banner. Each show builds a new one, and
	 * hide detaches it.
	 */
	private static FrameLayout sBackGround;
	private static FrameLayout.LayoutParams        sBackGroundParams;
	/**
	 * Lets the container be added to the content view only once per show, even if the load
	 * callback runs more than once.
	 */
	private static boolean                    sDidAddBannerToView = false;
	
	private static boolean sNPA = false;
	
	private	static i_2 sBannerView = null;
	private static b2.a_2 sInterstitial = null;
	static private c_2 sRewardedAd = null;
	
	/**
	 * Uses only NOTHING, LOADING and LOADED. Whether an ad is showing is not tracked here.
	 */
	private static int sRewardedAdStatus = AD_NOTHING;
	
	
	/**
	 * The argument is ignored. Until the listener callback runs, sSDKState stays at
	 * SDK_NOT_INITIALIZED.
	 */
	static void admobInit(String zzzNotUsed)
	{
		if (sSDKState == SDK_NOT_INITIALIZED) {
			MobileAds.a(Cocos2dxActivity.getContext(), new w1.c_2()
			{
				@Override
				public void a(w1.b_2 status)
				{
					Log.d(TAG, "onInitializationComplete");
					sSDKState = SDK_INITIALIZED;
				}
			});
		} else {
	    	Log.d(TAG, "already initialized");
	    }
	}
	
	static void admobShowBanner()
	{
		if (sSDKState == SDK_NOT_INITIALIZED) {
			Log.e(TAG, "admobShowBanner, sdk not initialized");
			return;
		}
		
		// Both checks are needed: the state covers the gap after this call but before the UI
		// runnable has created sBannerView.
		if (sBannerView != null || sBannerState == AD_SHOWING) {
			Log.w(TAG, "admobShowBanner, banner already showing");
			return;
		}
	
		Log.d(TAG, "admobShowBanner");
		// The state is set on the calling thread before posting, so a second call that comes
		// before the runnable runs is refused.
		sBannerState = AD_SHOWING;
		
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Activity activity = (Activity) Cocos2dxActivity.getContext();

				int outW = 0;
				int outH = 0;
				float outDensity = 0.0f;
		
				// On API 30 and later, the usable size is the window bounds minus the system-bar
				// insets, ignoring their visibility. Older versions take the pixel size from the
				// default display's metrics.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					Log.d(TAG, "Using new stuff ...");

					WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
					Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
						WindowInsets.Type.systemBars());

					outW = metrics.getBounds().width() - insets.left - insets.right;
					outDensity = activity.getResources().getDisplayMetrics().density;
					outH = metrics.getBounds().height() - insets.top - insets.bottom;
				} else {
					Display display = activity.getWindowManager().getDefaultDisplay();
					DisplayMetrics outMetrics = new DisplayMetrics();
					display.getMetrics(outMetrics);

					outW = outMetrics.widthPixels;
					outDensity = outMetrics.density;
					outH = outMetrics.heightPixels;
				}
				
				// Converts the pixel width to density-independent units, truncating. For example,
				// 1080 px at density 2.75 gives 392.
				int adWidth = (int) (outW / outDensity);
				
				
				sBannerView = new i_2(activity);
				
				sBannerView.setAdUnitId(sBannerID);
				sBannerView.setAdSize(g_2.a(activity, adWidth));
				
				// These sizes are used below with outW and outH in the padding, so they are
				// handled as pixels, like those.
				sBannerW = sBannerView.getAdSize().e(activity);
				sBannerH = sBannerView.getAdSize().c(activity);
				
				Log.d(TAG, "banner " + sBannerW + "x" + sBannerH);
				
				sBackGround = new FrameLayout(activity);
				// With outW 1080 and sBannerW 1080, the left padding is 0. At the bottom, outH
				// 2200 and sBannerH 150 give a top padding of 2050, which puts the banner's lower
				// edge at the bottom of the window.
				sBackGroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				
				// Center horizontally; push down to the bottom when the banner sits at the bottom
				if (sBannerPos == BANNER_TOP)
					sBackGround.setPadding((outW - sBannerW) / 2, 0, 0, 0);
				else
					sBackGround.setPadding((outW - sBannerW) / 2, outH - sBannerH, 0, 0);
				
				// The banner gets exactly sBannerW by sBannerH so the container's padding alone
				// decides where it sits.
				sBackGround.addView(sBannerView, new LinearLayout.LayoutParams(sBannerW, sBannerH));
				// Reset for the new container, which is not yet in the content view.
				sDidAddBannerToView = false;
				
				sBannerView.setAdListener(new q1.c_2()
				{
					@Override
					public void d()
					{
						super.d();
					}
					
					@Override
					public void e(m_2 loadAdError)
					{
						super.e(loadAdError);
						Log.d(TAG, "onAdFailedToLoad: " + loadAdError.toString());
					}
					
					@Override
					public void h()
					{
						super.h();
						Log.d(TAG, "onAdLoaded, banner");
						// The container joins the content view only after a successful load, so a
						// failed load adds nothing to the screen. Adding the same container twice
						// would fail, because an Android view can have only one parent.
						if (sDidAddBannerToView == false) {
							((Activity) Cocos2dxActivity.getContext()).addContentView(sBackGround, sBackGroundParams);
							sDidAddBannerToView = true;
						}
					}
					
					@Override
					public void m()
					{
						super.m();
					}
				});
				
				f_2.a_2 builder = new f_2.a_2();
				// When sNPA is set, a Bundle with "npa" set to "1" is attached for AdMobAdapter
				// before the request is built. The interstitial and rewarded loads do the same.
				if (sNPA) {
					Log.d(TAG, "admobShowBanner npa");
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					builder.b(AdMobAdapter.class, extras);
				}
				f_2 adRequest = builder.c();
				sBannerView.b(adRequest);
			}
		});
	}
	
	static void admobHideBanner()
	{
		// Hiding before the UI runnable of admobShowBanner has created the view still tears it
		// down: the null check runs on the UI thread, after that runnable.
		if (sBannerState == AD_NOTHING) {
			return;
		}
		
		// Cleared at once on the calling thread, so a later admobShowBanner passes its state check
		// even before this runnable runs.
		sBannerState = AD_NOTHING;
		
		Log.d(TAG, "admobHideBanner");
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (sBannerView == null) {
					Log.w(TAG, "admobHideBanner, no visible banner");
					return;
				}
				// The banner view is removed from its parent, and the sBackGround container from
				// the content view; the next show builds both again.
				ViewGroup vg = (ViewGroup) sBannerView.getParent();
				if (vg != null) {
					vg.removeView(sBannerView);
				}
				vg = (ViewGroup) sBackGround.getParent();
				if (vg != null) {
					vg.removeView(sBackGround);
				}
				sBannerView.a();
				// Clearing the reference lets admobShowBanner's null check pass, so a new banner
				// can be built.
				sBannerView = null;
			}
		});
	}
	
	static void admobLoadRewardedAd(String adUnitID)
	{
		Log.d(TAG, "admobLoadRewardedAd");
		// Loading only starts from AD_NOTHING. A call made while a load is in flight, or while an
		// ad is loaded, only logs a warning.
		if (sRewardedAdStatus == AD_NOTHING) {
			final Activity activity = (Activity) Cocos2dxActivity.getContext();
			// Set before posting, so a repeat call made before the UI runnable runs is refused.
			sRewardedAdStatus = AD_LOADING;
			
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					f_2.a_2 builder = new f_2.a_2();
					if (sNPA) {
						Log.d(TAG, "admobLoadRewardedAd npa");
						Bundle extras = new Bundle();
						extras.putString("npa", "1");
						builder.b(AdMobAdapter.class, extras);
					}
					f_2 adRequest = builder.c();
					
					c_2.b(activity, adUnitID, adRequest,
						new d_2()
						{
							@Override
							public void a(m_2 loadAdError)
							{
								Log.d(TAG, "admobLoadRewardedAd: onAdFailedToLoad:" + loadAdError.toString());
								// Going back to NOTHING lets the game retry with another load call
								// after admobRewardedAdFailed reaches it.
								sRewardedAdStatus = AD_NOTHING;
								sRewardedAd = null;
								Cocos2dxHelper.runOnGLThread(new Runnable()
								{
									@Override
									public void run()
									{
										admobRewardedAdFailed();
									}
								});
							}
							
							@Override
							public void b(c_2 rewardedAd)
							{
								Log.d(TAG, "admobLoadRewardedAd: onAdLoaded");
								// The ad is stored before the status becomes LOADED, so the show
								// check never sees LOADED with a null ad.
								sRewardedAd = rewardedAd;
								sRewardedAdStatus = AD_LOADED;
								Cocos2dxHelper.runOnGLThread(new Runnable()
								{
									@Override
									public void run()
									{
										admobRewardedAdLoaded();
									}
								});
							}
						});
				}
			});
		
			
		} else {
			Log.w(TAG, "admobLoadRewardedAd, bad ad status");
		}
	}
	
	/**
	 * Each call ends in admobRewardedAdClosed: after dismissal, after a failed show, or at once
	 * when no loaded ad is available. A reward is reported separately, through
	 * admobRewardedAdRewarded.
	 */
	static void admobShowRewardedAd()
	{
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
	
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (sRewardedAd != null && sRewardedAdStatus == AD_LOADED) {
				
					// The content listener is set before the show call below, so it is in place
					// for every event of this showing.
					sRewardedAd.c(new l_2()
					{
						@Override
						public void a()
						{
							Log.d(TAG, "Ad was clicked.");
						}
					
						@Override
						public void b()
						{
							Log.d(TAG, "Ad dismissed fullscreen content.");
							sRewardedAd = null;
							sRewardedAdStatus = AD_NOTHING;
							Cocos2dxHelper.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									admobRewardedAdClosed();
								}
							});
						}
					
						@Override
						public void c(q1.a_2 adError)
						{
							// Called when ad fails to show.
							Log.e(TAG, "Ad failed to show fullscreen content.");
							sRewardedAd = null;
							sRewardedAdStatus = AD_NOTHING;
							Cocos2dxHelper.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									admobRewardedAdClosed();
								}
							});
						}
					
						@Override
						public void d()
						{
							// Called when an impression is recorded for an ad.
							Log.d(TAG, "Ad recorded an impression.");
						}
					
						@Override
						public void e()
						{
							Log.d(TAG, "Ad showed fullscreen content.");
						}
					});
				
					sRewardedAd.d(activity, new q_2()
					{
						@Override
						public void a(i2.b_2 rewardItem)
						{
							// Handle the reward.
							Log.d(TAG, "The user earned the reward.");
							// Type and amount are copied into final locals so the GL-thread
							// runnable can send them to the native callback.
							final int rewardAmount = rewardItem.b();
							final String rewardType = rewardItem.a();
							
							Cocos2dxHelper.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									admobRewardedAdRewarded(rewardType, rewardAmount);
								}
							});
						}
					});
				} else {
					// A load still in flight keeps its status and stores its result later.
					if (sRewardedAdStatus != AD_LOADING) {
						sRewardedAd = null;
						sRewardedAdStatus = AD_NOTHING;
					}
					Cocos2dxHelper.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							admobRewardedAdClosed();
						}
					});
				}
			}
		});
	}

	/**
	 * Only a loaded ad is dropped. A load still in flight keeps LOADING and stores its ad when it
	 * finishes.
	 */
	static void admobInvalidateRewardedAd()
	{
		Log.d(TAG, "admobInvalidateRewardedAd");
		if (sRewardedAdStatus == AD_LOADED) {
			sRewardedAdStatus = AD_NOTHING;
			sRewardedAd = null;
		}
	}
	
	
	static void admobLoadInterstitial(String adUnitID)
	{
		if (sSDKState == SDK_NOT_INITIALIZED) {
			Log.e(TAG, "admobLoadInterstitial, sdk not initialized");
			return;
		}
	
		// Covers LOADING, LOADED and SHOWING, so only one interstitial exists at a time.
		if (sInterstitialState != AD_NOTHING) {
			Log.w(TAG, "admobLoadInterstitial, ad already loaded");
			return;
		}
	
		Log.d(TAG, "admobLoadInterstitial");
		// Set before posting to the UI thread, so a second load call in the meantime is refused.
		sInterstitialState = AD_LOADING;
		
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				f_2.a_2 builder = new f_2.a_2();
				if (sNPA) {
					Log.d(TAG, "admobLoadInterstitial npa");
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					builder.b(AdMobAdapter.class, extras);
				}
				f_2 adRequest = builder.c();
			
				b2.a_2.b(activity, adUnitID, adRequest, new b2.b_2()
				{
					@Override
					public void b(b2.a_2 interstitialAd)
					{
						Log.i(TAG, "admobLoadInterstitial onAdLoaded");
						sInterstitial = interstitialAd;
						sInterstitialState = AD_LOADED;
						Cocos2dxHelper.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								admobInterstitialLoaded();
							}
						});
					}
					
					@Override
					public void a(m_2 loadAdError)
					{
						// Handle the error
						Log.d(TAG, "admobLoadInterstitial onAdFailedToLoad: " + loadAdError.toString());
						sInterstitial = null;
						// Back to NOTHING so that the next admobLoadInterstitial call can start a
						// new load.
						sInterstitialState = AD_NOTHING;
						
						Cocos2dxHelper.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								admobInterstitialFailed();
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * These native methods are implemented on the game side. This class calls them only from
	 * runnables posted to the GL thread.
	 */
	static public native void admobInterstitialFailed(); //called when ad fails to load
	static public native void admobInterstitialLoaded(); //called when ad is loaded and ready to be shown
	static public native void admobInterstitialClosed(); //called when interstitial is closed
	static public native void admobInterstitialShown(); //called when interstitial is shown
	
	static void admobShowInterstitial()
	{
	
		if (sSDKState == SDK_NOT_INITIALIZED) {
			Log.e(TAG, "admobShowInterstitial, sdk not initialized");
			return;
		}
		
		if (sInterstitialState != AD_LOADED) {
			Log.e(TAG, "admobShowInterstitial, no add loaded");
			return;
		}
		
		Log.d(TAG, "admobShowInterstitial");
		// Set on the calling thread before posting, so a second show call is refused even before
		// the UI runnable runs.
		sInterstitialState = AD_SHOWING;
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An invalidate that came after the show has dropped the ad.
				if (sInterstitial == null) {
					return;
				}
				sInterstitial.c(new l_2()
				{
					@Override
					public void a()
					{
						// Called when a click is recorded for an ad.
						Log.d(TAG, "Ad was clicked.");
					}
					
					@Override
					public void b()
					{
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						Log.d(TAG, "Ad dismissed fullscreen content.");
						sInterstitial = null;
						// Going back to NOTHING allows a new admobLoadInterstitial after the game
						// receives admobInterstitialClosed.
						sInterstitialState = AD_NOTHING;
						
						Cocos2dxHelper.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								admobInterstitialClosed();
							}
						});
						
					}
					
					@Override
					public void c(q1.a_2 adError)
					{
						// Called when ad fails to show.
						Log.e(TAG, "Ad failed to show fullscreen content.");
						sInterstitial = null;
						sInterstitialState = AD_NOTHING;
						Cocos2dxHelper.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								admobInterstitialClosed();
							}
						});
					}
					
					@Override
					public void d()
					{
						// Called when an impression is recorded for an ad.
						Log.d(TAG, "Ad recorded an impression.");
					}
					
					@Override
					public void e()
					{
						// Called when ad is shown.
						Log.d(TAG, "Ad showed fullscreen content.");
						
						Cocos2dxHelper.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								admobInterstitialShown();
							}
						});
					}
				});
				// Called only after the content listener above is set, so dismissal and failure
				// events update the state.
				sInterstitial.e(activity);
			}
		});
	}
	
	static void admobInvalidateInterstitial()
	{
		Log.d(TAG, "admobInvalidateInterstitial");
		// Clears the ad in any state. If a load is still in flight, its callback later sets both
		// fields again.
		sInterstitial = null;
		sInterstitialState = AD_NOTHING;
	}
	
	static void admobSetNPA(boolean on)
	{
		Log.d(TAG, "admobSetNPA " + on);
		// Affects only requests built after this call; ads already loaded or showing keep their
		// request.
		sNPA = on;
	}
	
	static boolean admobNPA()
	{
		return sNPA;
	}
	
	static void admobInitBanner(String adID, int pos)
	{
		// Read by the next admobShowBanner. A banner already on screen keeps its ID and position
		// until it is hidden and shown again.
		sBannerID = adID;
		sBannerPos = pos;
	}
	
	/**
	 * Called from GL-thread runnables. Failed is sent only for a failed load, while Closed is sent
	 * after any show attempt, including one made with no ad loaded.
	 */
	static public native void admobRewardedAdLoaded(); //called when rewarded ad is loaded and ready to be shown
	static public native void admobRewardedAdRewarded(String type, int amount);
	static public native void admobRewardedAdClosed(); //called when rewarded ad is closed
	static public native void admobRewardedAdFailed(); // called when rewarded ad fail before being Loaded and ready
}
