package com.talneto.dualphotoframes.Utils

import android.content.Context
import android.net.Uri

object FileUtils {

    /** The file path of a file:// uri. */
    @JvmStatic
    fun getFilePathFromUri(context: Context, uri: Uri): String {
        return uri.path ?: ""
    }
}
