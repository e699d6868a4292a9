// Stand-in for the Mobile Ads SDK's Chartboost mediation adapter: it only builds the adapter's extras.
package com.google.ads.mediation.chartboost

import android.os.Bundle
import com.chartboost.sdk.Chartboost

class ChartboostAdapter {
    class ChartboostExtrasBundleBuilder {
        private val extras = Bundle()

        fun setFramework(framework: Chartboost.CBFramework, version: String) = apply {
            extras.putSerializable("framework", framework)
            extras.putString("framework_version", version)
        }

        fun build() = extras
    }
}
