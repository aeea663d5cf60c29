package com.talneto.dualphotoframes.notifications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class NotificationActivity : AppCompatActivity() {

    val TAG = NotificationActivity::class.java.canonicalName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doRedirect()
    }

    // Opens the link carried in the "pushNotification" extra, then closes this activity.
    private fun doRedirect() {
        val launchIntent = intent
        if (launchIntent != null) {
            val pushNotification = launchIntent.getStringExtra("pushNotification")
            // Without the extra there is nothing to open, so the activity just closes.
            val url: String = pushNotification ?: return finish()
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(url)
            startActivity(openURL)
            // Closing right after launching keeps this activity off the back stack.
            finish()
        }
    }}
