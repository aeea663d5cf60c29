/*
 * Empty FileProvider subclass; all behaviour comes from the support library FileProvider.
 */
package com.talneto.dualphotoframes

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
