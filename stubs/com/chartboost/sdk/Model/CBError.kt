// Stand-in for the Chartboost SDK's error kinds, with the value that the stand-in reports.
package com.chartboost.sdk.Model

class CBError {
    /**
     * One error kind here; the real SDK's enum has many.
     */
    enum class CBImpressionError { INTERNET_UNAVAILABLE }

    enum class CBClickError
}
