// Stand-in for the Mobile Ads SDK's entry point: an ad service is not rebuilt here.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** The stand-in needs no set-up: its ads are served by AdView and InterstitialAd alone. */
    fun initialize(context: Context, applicationId: String) {}
}
