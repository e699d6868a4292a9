// Stand-in for the Mobile Ads SDK's interstitial: its ad is closed as soon as it is shown.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        request.load(context, { adListener }) {}
    }

    /** Shows the loaded ad: it opens and is closed at once. */
    fun show() {
        // Fires even when nothing has loaded; the real ad would show nothing.
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
