// Stand-in for the Chartboost SDK's ad screen: a plain solid placeholder that a tap or Back closes.
package com.chartboost.sdk

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View

class CBImpressionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this).apply {
            setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A))
            setOnClickListener { finish() }
        })
    }

    override fun finish() {
        Chartboost.close()
        super.finish()
    }
}
