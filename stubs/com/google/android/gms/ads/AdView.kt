// Stand-in for the Mobile Ads SDK's banner: once loaded it shows a plain solid placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var listener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Needs no ad size or unit ID, unlike the real banner.
     */
    fun loadAd(request: AdRequest) {
        request.load(context, { listener }) { setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32)) }
    }

    /** Destroys the banner: no callback follows. */
    fun destroy() {
        listener = null
    }
}
