// Stand-in for the Chartboost SDK's error kinds, with the values that the stand-in reports.
package com.chartboost.sdk.Model

class CBError {
    enum class CBImpressionError { SESSION_NOT_STARTED, INTERNET_UNAVAILABLE }

    enum class CBClickError
}
