/*
 * Image request callback whose success and failure handlers both do nothing, so any result is
 * ignored.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

class EditPhotoActivityCancelBottomSheetClosure3 : ImageRequestCallback {

    override fun onSuccess(dataSource: String) {}

    override fun onFailure(message: String?) {
    }
}
