// Stand-in for the Mobile Ads SDK's ad request, and the load that both of its ad kinds share.
package com.google.android.gms.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class AdRequest private constructor() {
    /** The stand-in serves the same ad to every device and network: it keeps neither. */
    class Builder {
        fun addTestDevice(deviceId: String) = this

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle) = this

        fun build() = AdRequest()
    }

    /**
     * Answers later, on the main looper: with a connected network the ad loads (onLoaded, then onAdLoaded),
     * without one onAdFailedToLoad gets ERROR_CODE_NETWORK_ERROR. [listener] is read at that time.
     */
    internal fun load(context: Context, listener: () -> AdListener?, onLoaded: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (manager.activeNetworkInfo?.isConnected == true) {
                onLoaded()
                listener()?.onAdLoaded()
            } else {
                listener()?.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR)
            }
        }
    }

    companion object {
        const val ERROR_CODE_NETWORK_ERROR = 2
    }
}
