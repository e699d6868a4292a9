// Stand-in for the Chartboost SDK's delegate: the callbacks that the app overrides.
package com.chartboost.sdk

import com.chartboost.sdk.Model.CBError

/**
 * Callbacks a subclass overrides: both should-checks answer true by default, and the rest do
 * nothing.
 */
abstract class ChartboostDelegate {
    open fun didCacheInterstitial(location: String) {}

    open fun didClickInterstitial(location: String) {}

    open fun didCloseInterstitial(location: String) {}

    open fun didDismissInterstitial(location: String) {}

    open fun didDisplayInterstitial(location: String) {}

    open fun didFailToLoadInterstitial(location: String, error: CBError.CBImpressionError) {}

    open fun didFailToRecordClick(uri: String, error: CBError.CBClickError) {}

    open fun shouldDisplayInterstitial(location: String): Boolean = true

    open fun shouldRequestInterstitial(location: String): Boolean = true

    open fun willDisplayInterstitial(location: String) {}

    open fun willDisplayVideo(location: String) {}
}
