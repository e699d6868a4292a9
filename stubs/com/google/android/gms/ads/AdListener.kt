// Stand-in for the Mobile Ads SDK's ad listener, with the member names that the app calls.
package com.google.android.gms.ads

abstract class AdListener {
    /** The ad has opened over the screen. */
    open fun a() {}

    /** The ad has loaded. */
    open fun b() {}

    /** The ad was closed. */
    open fun c() {}

    /** The user left the app through the ad. */
    open fun d() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
