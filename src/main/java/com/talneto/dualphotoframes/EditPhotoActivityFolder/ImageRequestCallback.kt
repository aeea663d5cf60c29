/*
 * Reports the result of an image request: a string on success, or a message that may be null on
 * failure.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

interface ImageRequestCallback {
    fun onSuccess(dataSource: String)
    fun onFailure(message: String?)
}
