package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * Single shared media-scanner listener that ignores the scanned path and URI, for callers that
 * need a listener but no follow-up.
 */
internal object EditPhotoActivityCaptureImageClosure : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {}
}
