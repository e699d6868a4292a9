// Stand-in for the Mobile Ads SDK's ad listener: the callbacks that the app overrides.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdOpened() {}

    open fun onAdLoaded() {}

    open fun onAdClosed() {}

    /** The user left the app through the ad. */
    open fun onAdLeftApplication() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
