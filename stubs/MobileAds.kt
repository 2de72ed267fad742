/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here in a
 * version with the calls the app makes. No ads are fetched: each call is logged under the tag "Ads".
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
        Log.i("Ads", "initialized")
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest {
            return AdRequest()
        }
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(adRequest: AdRequest) {
        Log.i("Ads", "banner requested")
    }
}

class LoadAdError
