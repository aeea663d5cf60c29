/*
 * Shared activity base holding a lateinit SessionManager that subclasses must assign before
 * reading it.
 */
package com.talneto.dualphotoframes.BaseActivityFolder

import android.support.v7.app.AppCompatActivity

import com.talneto.dualphotoframes.Utils.SessionManager

open class BaseActivity : AppCompatActivity() {
    lateinit var sessionManager: SessionManager
}
