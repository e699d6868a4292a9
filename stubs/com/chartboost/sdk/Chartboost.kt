// Stand-in for the Chartboost SDK: an ad service is not rebuilt here. It caches interstitial locations
// and shows a cached one as a plain ad screen of its own, CBImpressionActivity.
package com.chartboost.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.chartboost.sdk.Model.CBError.CBImpressionError

object Chartboost {
    enum class CBFramework { CBFrameworkOther }

    private var delegate: ChartboostDelegate? = null
    private var host: Activity? = null
    private val cached = HashSet<String>()
    private var showing: String? = null

    /** The stand-in takes the lifecycle calls that the app makes by hand either way. */
    fun setActivityCallbacks(enabled: Boolean) {}

    fun setDelegate(delegate: ChartboostDelegate) {
        this.delegate = delegate
    }

    /**
     * The app ID and signature are ignored here, while the real SDK uses them to identify the app
     * to its ad service.
     */
    fun startWithAppId(activity: Activity, appId: String, appSignature: String) {
        host = activity
        cached.clear()
        showing = null
    }

    /** Once started, answers later on the main looper: didCacheInterstitial, or offline didFailToLoadInterstitial. */
    fun cacheInterstitial(location: String) {
        if (delegate?.shouldRequestInterstitial(location) == false) return
        val activity = host ?: return
        Handler(Looper.getMainLooper()).post {
            val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (manager.activeNetworkInfo?.isConnected == true) {
                cached.add(location)
                delegate?.didCacheInterstitial(location)
            } else {
                delegate?.didFailToLoadInterstitial(location, CBImpressionError.INTERNET_UNAVAILABLE)
            }
        }
    }

    /** Opens the ad screen over the host for a cached location; the cached ad is used up. */
    fun showInterstitial(location: String) {
        val activity = host ?: return
        if (location !in cached || delegate?.shouldDisplayInterstitial(location) == false) return
        cached.remove(location)
        delegate?.willDisplayInterstitial(location)
        showing = location
        activity.startActivity(Intent(activity, CBImpressionActivity::class.java))
    }

    fun onCreate(activity: Activity) {}

    fun onStart(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}

    /** The host stops once the open ad screen covers it: the ad then counts as displayed. */
    fun onStop(activity: Activity) {
        showing?.let { delegate?.didDisplayInterstitial(it) }
    }

    fun onDestroy(activity: Activity) {}

    /** The ad screen was closed by a tap or Back. */
    internal fun close() {
        val location = showing ?: return
        showing = null
        delegate?.didCloseInterstitial(location)
        delegate?.didDismissInterstitial(location)
    }
}
