/*
 * Application startup that sets up crash reporting and the ads SDK, loads the native
 * image-processing library, and installs a default StrictMode VM policy.
 */
package com.talneto.dualphotoframes

import android.app.Application
import android.os.StrictMode

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds

import io.fabric.sdk.android.Fabric

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID")

        System.loadLibrary("NativeImageProcessor")

        val builder = StrictMode.VmPolicy.Builder()
        // A VM policy built with no options detects nothing and replaces any policy set before.
        StrictMode.setVmPolicy(builder.build())
    }

}
