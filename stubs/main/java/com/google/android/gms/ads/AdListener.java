/*
 * Empty callbacks for ToastAdListener to override.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener (play-services-ads is not served here): the callbacks that
 * ToastAdListener overrides, each doing nothing by default.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
