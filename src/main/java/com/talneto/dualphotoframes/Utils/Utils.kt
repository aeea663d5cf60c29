package com.talneto.dualphotoframes.Utils

import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor

object Utils {
    // Google Play licence key of the app (base64 RSA public key); put your own here.
    const val inAppLicenceKey = "YOUR_LICENCE_KEY"
    // In-app product that removes the ads.
    const val inAppProductId = "remove_ads"

    /**
     * Products owned by the user, as cached by the billing library. The handler receives the
     * billing callbacks of the processor made here.
     */
    @JvmStatic
    fun sListPurchasedProduct(context: Context, handler: BillingProcessor.IBillingHandler): List<String>? {
        val billingProcessor = BillingProcessor(context, inAppLicenceKey, handler)
        return billingProcessor.listOwnedProducts()
    }
}
