package com.talneto.dualphotoframes.EditPhotoActivityFolder

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

// Shows the interstitial as soon as it has loaded.
class InterstialAdListener(private val interstitialAd: InterstitialAd) : AdListener() {
    override fun onAdLoaded() {
        interstitialAd.show()
    }
}
