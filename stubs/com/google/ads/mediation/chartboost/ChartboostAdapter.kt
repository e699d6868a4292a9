// Stand-in for the Mobile Ads SDK's Chartboost mediation adapter: only its extras builder.
package com.google.ads.mediation.chartboost

import android.os.Bundle
import com.chartboost.sdk.Chartboost

class ChartboostAdapter {
    /** The stand-in's ads take no extras: the framework is not kept. */
    class ChartboostExtrasBundleBuilder {
        fun setFramework(framework: Chartboost.CBFramework, version: String) = this

        fun build() = Bundle()
    }
}
