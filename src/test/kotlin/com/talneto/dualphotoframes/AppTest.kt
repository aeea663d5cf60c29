package com.talneto.dualphotoframes

import android.content.Intent
import com.google.android.gms.ads.internal.client.zzad
import com.talneto.dualphotoframes.notifications.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun notificationOpensItsUrlAndFinishes() {
        val url = "https://example.com/offer?id=7"
        val intent = Intent(RuntimeEnvironment.getApplication(), NotificationActivity::class.java).putExtra("pushNotification", url)
        val a = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
        assertTrue(a.isFinishing)
        // without the extra there is nothing to open: it just closes
        val bare = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertNull(shadowOf(bare).nextStartedActivity)
        assertTrue(bare.isFinishing)
    }

    @Test
    fun applicationIsMyApplicationAndStartedTheAdsSdk() {
        // Robolectric built the manifest's application and ran its onCreate up to the end
        // (System.loadLibrary is intercepted for the instrumented app package)
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        // MobileAds.initialize in onCreate made the ads SDK's settings manager
        val settings = zzad::class.java.getDeclaredField("zzuW").apply { isAccessible = true }
        assertNotNull(settings.get(zzad.zzdi()))
    }
}
